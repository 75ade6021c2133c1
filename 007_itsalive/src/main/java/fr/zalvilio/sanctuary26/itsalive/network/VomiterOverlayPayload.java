/*
 * Carries a single remaining-tick count to the client. Only decoding clamps it to 0 to 600; the
 * record itself accepts any int, so write sends the value unchanged and the receiving side bounds
 * it.
 */
package fr.zalvilio.sanctuary26.itsalive.network;

import fr.zalvilio.sanctuary26.itsalive.ItsAliveMod;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record VomiterOverlayPayload(int remainingTicks) implements CustomPacketPayload {
    public static final Type<VomiterOverlayPayload> ID =
            new Type<>(ItsAliveMod.id("s2c/vomiter_overlay"));

    public static final StreamCodec<RegistryFriendlyByteBuf, VomiterOverlayPayload> CODEC =
            CustomPacketPayload.codec(VomiterOverlayPayload::write, VomiterOverlayPayload::new);

    private VomiterOverlayPayload(RegistryFriendlyByteBuf buffer) {
        // For example, a sent 900 arrives as 600 and a sent -5 arrives as 0.
        this(Math.clamp(buffer.readVarInt(), 0, 600));
    }

    private void write(RegistryFriendlyByteBuf buffer) {
        buffer.writeVarInt(remainingTicks);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return ID;
    }
}
