/*
 * A client-to-server build control message. It carries an active flag, the origin block, the
 * clicked face, the hit offsets inside the block and a requested rank. The face travels as its 3D
 * data value, and hasValidHitOffset lets the receiver check the offsets before using them.
 */
package fr.zalvilio.sanctuary26.sanctuary.network;

import fr.zalvilio.sanctuary26.sanctuary.SanctuaryMod;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record BuildControlPayload(
        boolean active,
        BlockPos origin,
        Direction face,
        double hitX,
        double hitY,
        double hitZ,
        int requestedRank
) implements CustomPacketPayload {
    public static final Type<BuildControlPayload> ID = new Type<>(SanctuaryMod.id("c2s/build_control"));
    public static final StreamCodec<RegistryFriendlyByteBuf, BuildControlPayload> CODEC = CustomPacketPayload.codec(
            (payload, buffer) -> payload.write(buffer),
            BuildControlPayload::new
    );

    private BuildControlPayload(RegistryFriendlyByteBuf buffer) {
        // Fields are read back in exactly the order write emits them. The face is rebuilt from its
        // 3D data value.
        this(buffer.readBoolean(), buffer.readBlockPos(), Direction.from3DDataValue(buffer.readVarInt()),
                buffer.readDouble(), buffer.readDouble(), buffer.readDouble(), buffer.readVarInt());
    }

    private void write(RegistryFriendlyByteBuf buffer) {
        buffer.writeBoolean(this.active);
        buffer.writeBlockPos(this.origin);
        buffer.writeVarInt(this.face.get3DDataValue());
        buffer.writeDouble(this.hitX);
        buffer.writeDouble(this.hitY);
        buffer.writeDouble(this.hitZ);
        buffer.writeVarInt(this.requestedRank);
    }

    /**
     * Each offset must be finite and between 0 and 1.000001, so NaN and infinity fail through
     * isFinite. The small margin accepts values a hair above 1. For example, 1.0000004 passes and
     * 1.00001 fails.
     */
    public boolean hasValidHitOffset() {
        return Double.isFinite(this.hitX) && Double.isFinite(this.hitY) && Double.isFinite(this.hitZ)
                && this.hitX >= 0.0D
                && this.hitX <= 1.000001D
                && this.hitY >= 0.0D
                && this.hitY <= 1.000001D
                && this.hitZ >= 0.0D
                && this.hitZ <= 1.000001D;
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return ID;
    }
}
