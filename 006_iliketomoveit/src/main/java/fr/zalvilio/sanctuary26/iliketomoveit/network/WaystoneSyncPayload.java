/*
 * Server-to-client list of known waystones for one dimension, tagged with a revision number. The
 * constructor strips the dimension and caps it at 128 characters, clamps the revision to zero or
 * more, and keeps at most 1024 entries. Read decodes through that constructor, so received data
 * meets the same bounds.
 */
package fr.zalvilio.sanctuary26.iliketomoveit.network;

import fr.zalvilio.sanctuary26.iliketomoveit.ILikeToMoveItMod;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record WaystoneSyncPayload(
        String dimension,
        long revision,
        List<WaystoneSyncEntry> entries
) implements CustomPacketPayload {
    public static final int MAX_ENTRIES = 1024;
    public static final int MAX_DIMENSION_LENGTH = 128;
    public static final Type<WaystoneSyncPayload> ID = new Type<>(ILikeToMoveItMod.id("s2c/waystone_sync"));
    public static final StreamCodec<RegistryFriendlyByteBuf, WaystoneSyncPayload> CODEC =
            StreamCodec.ofMember(WaystoneSyncPayload::write, WaystoneSyncPayload::read);

    public WaystoneSyncPayload {
        dimension = dimension == null ? "" : dimension.strip();
        dimension = dimension.substring(0, Math.min(MAX_DIMENSION_LENGTH, dimension.length()));
        // A negative revision becomes 0 here, so every value passed to writeVarLong is
        // non-negative.
        revision = Math.max(0L, revision);
        entries = entries == null ? List.of() : List.copyOf(entries.stream().limit(MAX_ENTRIES).toList());
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return ID;
    }

    private static WaystoneSyncPayload read(RegistryFriendlyByteBuf buffer) {
        String dimension = buffer.readUtf(MAX_DIMENSION_LENGTH);
        long revision = buffer.readVarLong();
        // Reuses the open payload's bounds check, so an entry count below 0 or above 1024 throws
        // before the list is built.
        int size = WaystoneOpenPayload.boundedSize(buffer.readVarInt(), MAX_ENTRIES);
        List<WaystoneSyncEntry> entries = new ArrayList<>(size);
        for (int index = 0; index < size; index++) {
            entries.add(WaystoneSyncEntry.CODEC.decode(buffer));
        }
        return new WaystoneSyncPayload(dimension, revision, entries);
    }

    /**
     * Field order is dimension, revision, count, then entries, and read mirrors it exactly.
     */
    private void write(RegistryFriendlyByteBuf buffer) {
        buffer.writeUtf(this.dimension, MAX_DIMENSION_LENGTH);
        buffer.writeVarLong(this.revision);
        buffer.writeVarInt(this.entries.size());
        for (WaystoneSyncEntry entry : this.entries) {
            WaystoneSyncEntry.CODEC.encode(buffer, entry);
        }
    }
}
