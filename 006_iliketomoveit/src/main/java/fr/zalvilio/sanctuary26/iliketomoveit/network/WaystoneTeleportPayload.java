/*
 * Client-to-server request to travel from one waystone position to another. Each position is made
 * immutable, and a null position becomes BlockPos.ZERO.
 */
package fr.zalvilio.sanctuary26.iliketomoveit.network;

import fr.zalvilio.sanctuary26.iliketomoveit.ILikeToMoveItMod;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record WaystoneTeleportPayload(
        BlockPos source,
        BlockPos target
) implements CustomPacketPayload {
    public static final Type<WaystoneTeleportPayload> ID = new Type<>(ILikeToMoveItMod.id("c2s/waystone_teleport"));
    /**
     * Writes the source and then the target, and the private buffer constructor decodes them in
     * the same order. Swapping either side would exchange the two positions.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, WaystoneTeleportPayload> CODEC =
            CustomPacketPayload.codec(WaystoneTeleportPayload::write, WaystoneTeleportPayload::new);

    public WaystoneTeleportPayload {
        source = source == null ? BlockPos.ZERO : source.immutable();
        target = target == null ? BlockPos.ZERO : target.immutable();
    }

    private WaystoneTeleportPayload(RegistryFriendlyByteBuf buffer) {
        // Decoding goes through the compact constructor, so received positions are normalized the
        // same way as locally built ones.
        this(BlockPos.STREAM_CODEC.decode(buffer), BlockPos.STREAM_CODEC.decode(buffer));
    }

    private void write(RegistryFriendlyByteBuf buffer) {
        BlockPos.STREAM_CODEC.encode(buffer, this.source);
        BlockPos.STREAM_CODEC.encode(buffer, this.target);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return ID;
    }
}
