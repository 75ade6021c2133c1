/*
 * Client-to-server request to shut down a personal computer, named by block position and computer
 * UUID. The server acts only if the computer passes its identity and readiness checks. The codec
 * writes the position and then the UUID, and reads them in that order.
 */
package fr.zalvilio.sanctuary26.redstoner.network;

import fr.zalvilio.sanctuary26.redstoner.RedStonerMod;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record ShutdownPersonalComputerPayload(BlockPos pos, UUID computerId) implements CustomPacketPayload {
    public static final Type<ShutdownPersonalComputerPayload> TYPE =
            new Type<>(RedStonerMod.id("c2s/shutdown_personal_computer"));
    public static final StreamCodec<RegistryFriendlyByteBuf, ShutdownPersonalComputerPayload> STREAM_CODEC =
            StreamCodec.of(ShutdownPersonalComputerPayload::write, ShutdownPersonalComputerPayload::read);

    /**
     * Nulls become BlockPos.ZERO and a fixed UUID, so write never passes null to the buffer.
     * immutable() stops a mutable position from changing the record afterwards.
     */
    public ShutdownPersonalComputerPayload {
        pos = pos == null ? BlockPos.ZERO : pos.immutable();
        computerId = computerId == null ? new UUID(0L, 0L) : computerId;
    }

    private static ShutdownPersonalComputerPayload read(RegistryFriendlyByteBuf buffer) {
        return new ShutdownPersonalComputerPayload(buffer.readBlockPos(), buffer.readUUID());
    }

    private static void write(RegistryFriendlyByteBuf buffer, ShutdownPersonalComputerPayload payload) {
        buffer.writeBlockPos(payload.pos);
        buffer.writeUUID(payload.computerId);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
