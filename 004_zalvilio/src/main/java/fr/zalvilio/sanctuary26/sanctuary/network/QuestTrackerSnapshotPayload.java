/*
 * Sends the client a bounded list of tracked quest entries for display. At most eight entries are
 * kept, and this limit is applied in three places: the compact constructor truncates, `write`
 * writes at most eight, and `readEntries` clamps the received count. Each entry is a flat run of
 * five capped strings, two VarInts and one int. Entry values are normalised both when read and
 * again in `Entry`'s constructor.
 */
package fr.zalvilio.sanctuary26.sanctuary.network;

import fr.zalvilio.sanctuary26.sanctuary.SanctuaryMod;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record QuestTrackerSnapshotPayload(List<QuestTrackerSnapshotPayload.Entry> entries) implements CustomPacketPayload {
    /**
     * The entry cap shared by the constructor, the writer and the reader.
     */
    public static final int MAX_ENTRIES = 8;
    public static final Type<QuestTrackerSnapshotPayload> ID =
            new Type<>(SanctuaryMod.id("s2c/quest_tracker"));
    public static final StreamCodec<RegistryFriendlyByteBuf, QuestTrackerSnapshotPayload> CODEC =
            CustomPacketPayload.codec(QuestTrackerSnapshotPayload::write, QuestTrackerSnapshotPayload::new);

    /**
     * Null becomes an empty list. Longer lists keep only their first eight entries, and
     * `List.copyOf` makes the stored list unmodifiable. Because the decoder also passes through
     * here, both sides hold at most eight entries.
     */
    public QuestTrackerSnapshotPayload {
        entries = List.copyOf(entries == null ? List.of() : entries.stream().limit(MAX_ENTRIES).toList());
    }

    private QuestTrackerSnapshotPayload(RegistryFriendlyByteBuf buffer) {
        this(readEntries(buffer));
    }

    private void write(RegistryFriendlyByteBuf buffer) {
        // The constructor already guarantees size <= 8, so the `min` repeats that guarantee rather
        // than changing the result.
        buffer.writeVarInt(Math.min(MAX_ENTRIES, entries.size()));
        for (int index = 0; index < Math.min(MAX_ENTRIES, entries.size()); index++) {
            Entry entry = entries.get(index);
            buffer.writeUtf(entry.source(), 8);
            buffer.writeUtf(entry.id(), 36);
            buffer.writeUtf(entry.title(), 96);
            buffer.writeUtf(entry.action(), 16);
            buffer.writeUtf(entry.target(), 64);
            buffer.writeVarInt(entry.progress());
            buffer.writeVarInt(entry.required());
            buffer.writeInt(entry.accent());
        }
    }

    private static List<Entry> readEntries(RegistryFriendlyByteBuf buffer) {
        // The count is clamped rather than rejected: -3 reads zero entries, and a count of 8 or
        // less is used as is.
        int count = Math.clamp(buffer.readVarInt(), 0, MAX_ENTRIES);
        List<Entry> values = new ArrayList<>(count);
        for (int index = 0; index < count; index++) {
            // Progress is floored at 0 and required at 1 here, and `Entry` applies the same floors
            // again. So a received required of 0 becomes 1, and any progress/required ratio
            // computed from it never divides by zero.
            values.add(new Entry(
                    buffer.readUtf(8), buffer.readUtf(36), buffer.readUtf(96), buffer.readUtf(16),
                    buffer.readUtf(64), Math.max(0, buffer.readVarInt()), Math.max(1, buffer.readVarInt()),
                    buffer.readInt()
            ));
        }
        return values;
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return ID;
    }

    /**
     * One tracker row: the current progress, the target amount `required`, and an int `accent`.
     */
    public record Entry(String source, String id, String title, String action, String target,
                        int progress, int required, int accent) {
        /**
         * Null strings become "", progress is floored at 0 and required at 1, so -2/0 becomes 0/1.
         * Whoever builds an entry cannot produce a row the writer would fail on.
         */
        public Entry {
            source = source == null ? "" : source;
            id = id == null ? "" : id;
            title = title == null ? "" : title;
            action = action == null ? "" : action;
            target = target == null ? "" : target;
            progress = Math.max(0, progress);
            required = Math.max(1, required);
        }
    }
}
