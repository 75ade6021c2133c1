/*
 * Client-to-server request asking the server to resend a personal computer's snapshot, identified
 * by block position and computer UUID. The codec writes the position and then the UUID, and reads
 * them back in the same order.
 */
package fr.zalvilio.sanctuary26.redstoner.network;

import fr.zalvilio.sanctuary26.redstoner.RedStonerMod;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record RequestPersonalComputerSnapshotPayload(BlockPos pos, UUID computerId) implements CustomPacketPayload {
    public static final Type<RequestPersonalComputerSnapshotPayload> TYPE =
            new Type<>(RedStonerMod.id("c2s/request_personal_computer_snapshot"));
    public static final StreamCodec<RegistryFriendlyByteBuf, RequestPersonalComputerSnapshotPayload> STREAM_CODEC =
            StreamCodec.of(RequestPersonalComputerSnapshotPayload::write, RequestPersonalComputerSnapshotPayload::read);

    /**
     * Nulls become BlockPos.ZERO and a fixed UUID, so write never hands null to the buffer.
     * immutable() keeps a mutable position passed in from changing the record later.
     */
    public RequestPersonalComputerSnapshotPayload {
        pos = pos == null ? BlockPos.ZERO : pos.immutable();
        computerId = computerId == null ? new UUID(0L, 0L) : computerId;
    }

    private static RequestPersonalComputerSnapshotPayload read(RegistryFriendlyByteBuf buffer) {
        return new RequestPersonalComputerSnapshotPayload(buffer.readBlockPos(), buffer.readUUID());
    }

    private static void write(RegistryFriendlyByteBuf buffer, RequestPersonalComputerSnapshotPayload payload) {
        buffer.writeBlockPos(payload.pos);
        buffer.writeUUID(payload.computerId);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
