/*
 * Client-to-server request to rename the waystone at a position. The constructor strips the name
 * and cuts it to WaystoneEntry.MAX_NAME_LENGTH, and a null position becomes BlockPos.ZERO.
 */
package fr.zalvilio.sanctuary26.iliketomoveit.network;

import fr.zalvilio.sanctuary26.iliketomoveit.ILikeToMoveItMod;
import fr.zalvilio.sanctuary26.iliketomoveit.waystone.WaystoneEntry;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record WaystoneRenamePayload(
        BlockPos pos,
        String name
) implements CustomPacketPayload {
    public static final Type<WaystoneRenamePayload> ID = new Type<>(ILikeToMoveItMod.id("c2s/waystone_rename"));
    /**
     * Pairs the instance write method with the private buffer constructor; both handle the
     * position first, then the name.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, WaystoneRenamePayload> CODEC =
            CustomPacketPayload.codec(WaystoneRenamePayload::write, WaystoneRenamePayload::new);

    public WaystoneRenamePayload {
        pos = pos == null ? BlockPos.ZERO : pos.immutable();
        name = name == null ? "" : name.strip();
        // Stripping comes before truncation, so leading spaces never use up the length limit.
        name = name.substring(0, Math.min(WaystoneEntry.MAX_NAME_LENGTH, name.length()));
    }

    private WaystoneRenamePayload(RegistryFriendlyByteBuf buffer) {
        // Decoded values still pass through the compact constructor, so a received name is
        // stripped and capped as well.
        this(BlockPos.STREAM_CODEC.decode(buffer), buffer.readUtf(WaystoneEntry.MAX_NAME_LENGTH));
    }

    private void write(RegistryFriendlyByteBuf buffer) {
        BlockPos.STREAM_CODEC.encode(buffer, this.pos);
        buffer.writeUtf(this.name, WaystoneEntry.MAX_NAME_LENGTH);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return ID;
    }
}
