/*
 * Carries one boolean throttle flag from client to server, through a codec built from the private
 * write method and the buffer constructor.
 */
package fr.zalvilio.sanctuary26.iliketomoveit.network;

import fr.zalvilio.sanctuary26.iliketomoveit.ILikeToMoveItMod;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Client to server: the player's current throttle input for their aircraft. */
public record AircraftControlPayload(boolean throttle) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<AircraftControlPayload> ID =
            new CustomPacketPayload.Type<>(ILikeToMoveItMod.id("c2s/aircraft_control"));
    public static final StreamCodec<RegistryFriendlyByteBuf, AircraftControlPayload> CODEC = CustomPacketPayload.codec(
            (payload, buffer) -> payload.write(buffer),
            AircraftControlPayload::new);

    /**
     * This is the reader CODEC uses. It must read exactly what write puts: one boolean.
     */
    private AircraftControlPayload(RegistryFriendlyByteBuf buffer) {
        this(buffer.readBoolean());
    }

    private void write(RegistryFriendlyByteBuf buffer) {
        buffer.writeBoolean(this.throttle);
    }

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return ID;
    }
}
