/*
 * Defines a payload with no fields under the id c2s/companion_power. Its codec writes nothing and
 * decodes by building a fresh instance, so only the packet's arrival carries meaning.
 */
package fr.zalvilio.sanctuary26.sanctuary.network;

import fr.zalvilio.sanctuary26.sanctuary.SanctuaryMod;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record CompanionPowerUsePayload() implements CustomPacketPayload {
    public static final Type<CompanionPowerUsePayload> ID =
            new Type<>(SanctuaryMod.id("c2s/companion_power"));
    public static final StreamCodec<RegistryFriendlyByteBuf, CompanionPowerUsePayload> CODEC =
            CustomPacketPayload.codec(CompanionPowerUsePayload::write,
                    CompanionPowerUsePayload::new);

    /**
     * Ignores the buffer because write puts nothing into it; reading anything here would break
     * decoding for whatever follows.
     */
    private CompanionPowerUsePayload(RegistryFriendlyByteBuf buffer) { this(); }
    private void write(RegistryFriendlyByteBuf buffer) {}

    @Override public Type<? extends CustomPacketPayload> type() { return ID; }
}
