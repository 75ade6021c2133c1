/*
 * Per-level saved data that tracks Canaplia composters by packed block position, recording how
 * many buds each one holds and which variant they came from. get loads or creates the data through
 * the level's data storage and raises an older data version to the current one, marking the data
 * dirty so it is written again. record and clear change the map and mark it dirty; entry only
 * reads it. Loading accepts either the versioned format or a bare entry list, and both the
 * constructor and entries cap the count at MAX_ENTRIES.
 */
package fr.zalvilio.sanctuary26.itsalive.canaplia;

import com.mojang.datafixers.util.Either;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

public final class CanapliaComposterData extends SavedData {
    public static final int DATA_VERSION = 1;
    private static final int MAX_ENTRIES = 16_384;

    public record Entry(long pos, int budCount, String sourceVariant) {
        private static final Codec<Entry> CODEC = RecordCodecBuilder.create(
            instance -> instance.group(
                Codec.LONG.fieldOf("pos").forGetter(Entry::pos),
                Codec.INT.fieldOf("bud_count").forGetter(Entry::budCount),
                Codec.STRING.optionalFieldOf("source_variant", "common")
                    .forGetter(Entry::sourceVariant)
            ).apply(instance, Entry::new)
        );

        /**
         * Every decoded or newly built entry is normalized here. Counts are clamped to
         * 1..REQUIRED_BUDS, so 0 becomes 1 and 25 becomes 10, and an unknown variant key falls
         * back to "common".
         */
        public Entry {
            budCount = Math.clamp(budCount, 1, CanapliaComposting.REQUIRED_BUDS);
            sourceVariant = CanapliaVariantKey.byKey(sourceVariant)
                .map(CanapliaVariantKey::key)
                .orElse("common");
        }
    }

    private static final Codec<CanapliaComposterData> VERSIONED_CODEC = RecordCodecBuilder.create(
        instance -> instance.group(
            Codec.INT.optionalFieldOf("data_version", DATA_VERSION)
                .forGetter(data -> data.dataVersion),
            Entry.CODEC.listOf().optionalFieldOf("entries", List.of())
                .forGetter(CanapliaComposterData::entries)
        ).apply(instance, CanapliaComposterData::new)
    );

    /**
     * A bare list decodes with data version 0, so the next get raises it and marks the data dirty,
     * which leads to a rewrite in the versioned format.
     */
    private static final Codec<CanapliaComposterData> LEGACY_CODEC = Entry.CODEC.listOf()
        .xmap(entries -> new CanapliaComposterData(0, entries), CanapliaComposterData::entries);

    // Reads either the versioned object format or the older bare entry list; always writes the versioned one.
    private static final Codec<CanapliaComposterData> CODEC = Codec.either(VERSIONED_CODEC, LEGACY_CODEC)
        .xmap(value -> value.map(data -> data, data -> data), Either::left);

    /**
     * Stored under the first id in the legacy catalog's saved-data list. The no-argument
     * constructor supplies empty data when nothing is stored.
     */
    private static final SavedDataType<CanapliaComposterData> TYPE = new SavedDataType<>(
        CanapliaLegacyCatalog.SAVED_DATA_IDS.getFirst(),
        CanapliaComposterData::new,
        CODEC,
        null
    );

    private int dataVersion;
    /**
     * Keyed by BlockPos.asLong, so positions compare by value and a later entry at the same
     * position replaces an earlier one.
     */
    private final Map<Long, Entry> tracked = new HashMap<>();

    public CanapliaComposterData() {
        this(DATA_VERSION, List.of());
    }

    private CanapliaComposterData(int dataVersion, List<Entry> entries) {
        // Negative versions are lifted to 0. Entries past MAX_ENTRIES are dropped. Because
        // duplicate positions overwrite each other, the map can end up smaller than the list.
        this.dataVersion = Math.max(0, dataVersion);
        entries.stream()
            .limit(MAX_ENTRIES)
            .forEach(entry -> tracked.put(entry.pos(), entry));
    }

    public static CanapliaComposterData get(ServerLevel level) {
        CanapliaComposterData data = level.getDataStorage().computeIfAbsent(TYPE);
        if (data.dataVersion < DATA_VERSION) {
            data.dataVersion = DATA_VERSION;
            data.setDirty();
        }
        return data;
    }

    public Entry entry(BlockPos pos) {
        return tracked.get(pos.asLong());
    }

    /**
     * Refuses a second variant at a tracked position. Otherwise it adds one bud, starting at 1 and
     * stopping at REQUIRED_BUDS, so a call on a full entry leaves the count at 10 but still marks
     * the data dirty.
     */
    public Entry record(BlockPos pos, CanapliaVariantKey variant) {
        Entry previous = tracked.get(pos.asLong());
        if (previous != null && !previous.sourceVariant().equals(variant.key())) {
            throw new IllegalArgumentException("Tracked Canaplia composter already contains another variant");
        }
        int count = Math.min(CanapliaComposting.REQUIRED_BUDS,
            previous == null ? 1 : previous.budCount() + 1);
        Entry current = new Entry(pos.asLong(), count, variant.key());
        tracked.put(pos.asLong(), current);
        setDirty();
        return current;
    }

    public void clear(BlockPos pos) {
        if (tracked.remove(pos.asLong()) != null) {
            setDirty();
        }
    }

    /**
     * Comes from HashMap value order, so entries can be saved in a different order from one save
     * to the next.
     */
    private List<Entry> entries() {
        return tracked.values().stream().limit(MAX_ENTRIES).toList();
    }

    static Codec<CanapliaComposterData> codecForTests() {
        return CODEC;
    }
}
