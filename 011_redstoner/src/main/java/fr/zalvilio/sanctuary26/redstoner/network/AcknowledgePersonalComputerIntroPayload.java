/*
 * Carries a client-to-server acknowledgement that names a block position, a computer UUID and a
 * revision number, and it is encoded through STREAM_CODEC. The compact constructor normalizes
 * every instance, whether it is built locally or decoded by read, so write never sees a null
 * field. read and write must keep the same field order: position, then UUID, then var-int.
 */
package fr.zalvilio.sanctuary26.redstoner.network;

import fr.zalvilio.sanctuary26.redstoner.RedStonerMod;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record AcknowledgePersonalComputerIntroPayload(
        BlockPos pos,
        UUID computerId,
        int revision) implements CustomPacketPayload {

    public static final Type<AcknowledgePersonalComputerIntroPayload> TYPE = new Type<>(
            RedStonerMod.id("c2s/acknowledge_personal_computer_intro"));

    public static final StreamCodec<RegistryFriendlyByteBuf, AcknowledgePersonalComputerIntroPayload> STREAM_CODEC =
            StreamCodec.of(
                    (buffer, payload) -> write(buffer, payload),
                    buffer -> read(buffer));

    /**
     * A null position becomes BlockPos.ZERO, and a null id becomes a UUID built from two zero
     * longs. A negative revision such as -3 is stored as 0.
     */
    public AcknowledgePersonalComputerIntroPayload {
        pos = pos == null ? BlockPos.ZERO : pos.immutable();
        computerId = computerId == null ? new UUID(0L, 0L) : computerId;
        revision = Math.max(0, revision);
    }

    private static AcknowledgePersonalComputerIntroPayload read(RegistryFriendlyByteBuf buffer) {
        return new AcknowledgePersonalComputerIntroPayload(
                buffer.readBlockPos(),
                buffer.readUUID(),
                buffer.readVarInt());
    }

    private static void write(RegistryFriendlyByteBuf buffer, AcknowledgePersonalComputerIntroPayload payload) {
        buffer.writeBlockPos(payload.pos);
        buffer.writeUUID(payload.computerId);
        buffer.writeVarInt(payload.revision);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
