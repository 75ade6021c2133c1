/*
 * Keeps the global list of waystones, saved through the overworld's data storage along with a
 * format version and a flag. The flag says whether entries from the older "waystone:waystones"
 * save have already been copied in. get is the entry point: it loads or creates the instance, then
 * runs the version upgrade and the one-time legacy import, in that order, before returning it.
 * Callers add, update, remove, look up and prune entries by level and position. Every actual
 * change goes through changed(), which raises the in-memory revision and marks the data dirty.
 */
package fr.zalvilio.sanctuary26.iliketomoveit.waystone;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import fr.zalvilio.sanctuary26.iliketomoveit.ILikeToMoveItMod;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;
import net.minecraft.world.level.storage.SavedDataStorage;

public final class WaystoneSavedData extends SavedData {
    public static final String SAVE_KEY = "waystones";
    public static final int DATA_VERSION = 2;
    public static final int MAX_ENTRIES = 8192;

    /**
     * Missing fields decode as the current version, not imported, and no entries. So a stored file
     * without data_version is never seen as needing migration.
     */
    private static final Codec<WaystoneSavedData> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.INT.optionalFieldOf("data_version", DATA_VERSION)
                    .forGetter(WaystoneSavedData::dataVersion),
            Codec.BOOL.optionalFieldOf("legacy_imported", false)
                    .forGetter(WaystoneSavedData::legacyImported),
            WaystoneEntry.CODEC.listOf().optionalFieldOf("entries", List.of())
                    .forGetter(WaystoneSavedData::entriesForCodec)
    ).apply(instance, WaystoneSavedData::new));
    private static final SavedDataType<WaystoneSavedData> TYPE = new SavedDataType<>(
            ILikeToMoveItMod.id(SAVE_KEY), WaystoneSavedData::new, CODEC, null
    );
    /**
     * The legacy save is a bare list of entries without names, read under its own identifier.
     */
    private static final Codec<LegacyWaystoneData> LEGACY_CODEC =
            LegacyWaystoneEntry.CODEC.listOf().xmap(LegacyWaystoneData::new, LegacyWaystoneData::entries);
    private static final SavedDataType<LegacyWaystoneData> LEGACY_TYPE = new SavedDataType<>(
            Identifier.fromNamespaceAndPath("waystone", SAVE_KEY), LegacyWaystoneData::new, LEGACY_CODEC, null
    );

    private int dataVersion;
    private boolean legacyImported;
    private final List<WaystoneEntry> entries;
    /**
     * Not encoded, so it restarts at zero on each load.
     */
    private long revision;

    public WaystoneSavedData() {
        this(DATA_VERSION, false, List.of());
    }

    private WaystoneSavedData(int dataVersion, boolean legacyImported, List<WaystoneEntry> entries) {
        this.dataVersion = dataVersion;
        this.legacyImported = legacyImported;
        // Any entries beyond the first MAX_ENTRIES in a loaded list are dropped.
        this.entries = new ArrayList<>(entries == null
                ? List.of()
                : entries.stream().limit(MAX_ENTRIES).toList());
    }

    public static WaystoneSavedData get(MinecraftServer server) {
        ServerLevel overworld = server.getLevel(Level.OVERWORLD);
        // Without an overworld, a detached empty instance is returned. No import runs, and changes
        // made to it are not saved.
        if (overworld == null) return new WaystoneSavedData();
        SavedDataStorage storage = overworld.getDataStorage();
        WaystoneSavedData data = storage.computeIfAbsent(TYPE);
        // The upgrade runs before the import. importLegacy returns at once when its flag is
        // already set, so the import work only runs until a saved copy records that flag.
        data.upgradeIfRequired();
        data.importLegacy(storage);
        return data;
    }

    public int dataVersion() {
        return dataVersion;
    }

    public boolean legacyImported() {
        return legacyImported;
    }

    public long revision() {
        return revision;
    }

    public boolean addOrUpdate(ServerLevel level, BlockPos pos, String name) {
        WaystoneEntry replacement = WaystoneEntry.of(level, pos, name);
        for (int index = 0; index < entries.size(); index++) {
            if (entries.get(index).matches(level, pos)) {
                // Record equality includes the name, so registering the same position again with
                // the same normalized name reports no change. A different name replaces the entry
                // in place.
                if (entries.get(index).equals(replacement)) return false;
                entries.set(index, replacement);
                changed();
                return true;
            }
        }
        // The cap only applies to new positions; updates to a position already in the list are
        // still accepted above.
        if (entries.size() >= MAX_ENTRIES) {
            ILikeToMoveItMod.LOGGER.warn("[{}] Refused waystone {}: global limit {} reached.", "I Like To Move It", pos, MAX_ENTRIES);
            return false;
        }
        entries.add(replacement);
        changed();
        return true;
    }

    public boolean remove(ServerLevel level, BlockPos pos) {
        // Removes every entry at that position, not just the first.
        if (!entries.removeIf(entry -> entry.matches(level, pos))) return false;
        changed();
        return true;
    }

    public boolean contains(ServerLevel level, BlockPos pos) {
        return entries.stream().anyMatch(entry -> entry.matches(level, pos));
    }

    public List<WaystoneEntry> entriesFor(ServerLevel level) {
        String dimension = level.dimension().identifier().toString();
        // Returns an unmodifiable list that keeps the insertion order of the entries.
        return entries.stream().filter(entry -> entry.dimension().equals(dimension)).toList();
    }

    public void pruneLoadedInvalid(ServerLevel level, Predicate<BlockPos> valid) {
        String dimension = level.dimension().identifier().toString();
        // Only entries in this level whose position is loaded are tested. Unloaded ones are kept,
        // since the predicate cannot inspect them. The revision rises once per call, however many
        // entries are removed.
        if (entries.removeIf(entry -> entry.dimension().equals(dimension)
                && level.isLoaded(entry.pos())
                && !valid.test(entry.pos()))) {
            changed();
        }
    }

    private List<WaystoneEntry> entriesForCodec() {
        return List.copyOf(entries);
    }

    private void changed() {
        revision++;
        setDirty();
    }
    private void upgradeIfRequired() {
        if (dataVersion < DATA_VERSION) {
            int previous = dataVersion;
            dataVersion = DATA_VERSION;
            changed();
            ILikeToMoveItMod.LOGGER.info("[{}] Migrated waystone data from v{} to v{}.", "I Like To Move It", previous, dataVersion);
        } else if (dataVersion > DATA_VERSION) {
            ILikeToMoveItMod.LOGGER.warn("[{}] Waystone data v{} is newer than supported v{}.", "I Like To Move It", dataVersion, DATA_VERSION);
        }
    }

    private void importLegacy(SavedDataStorage storage) {
        if (legacyImported) return;
        // storage.get reads the legacy save without creating one. If none exists, the loop is
        // skipped but the flag is still set.
        LegacyWaystoneData legacy = storage.get(LEGACY_TYPE);
        int imported = 0;
        if (legacy != null) {
            for (LegacyWaystoneEntry entry : legacy.entries()) {
                if (entries.size() >= MAX_ENTRIES) break;
                // The empty name becomes a coordinate name through WaystoneEntry's constructor.
                WaystoneEntry converted = new WaystoneEntry(entry.dimension(), entry.x(), entry.y(), entry.z(), "");
                // Duplicates are compared by dimension and position only, ignoring names, so an
                // existing named waystone is never replaced by its legacy copy.
                if (entries.stream().noneMatch(existing ->
                        existing.dimension().equals(converted.dimension()) && existing.pos().equals(converted.pos()))) {
                    entries.add(converted);
                    imported++;
                }
            }
        }
        legacyImported = true;
        // Marking the data dirty even when nothing was imported makes the flag itself get saved,
        // so the import is not retried on later loads.
        changed();
        if (imported > 0) {
            ILikeToMoveItMod.LOGGER.info("[{}] Imported {} entries from legacy waystone:waystones without rewriting it.", "I Like To Move It", imported);
        }
    }

    private record LegacyWaystoneEntry(String dimension, int x, int y, int z) {
        private static final Codec<LegacyWaystoneEntry> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                Codec.STRING.fieldOf("dimension").forGetter(LegacyWaystoneEntry::dimension),
                Codec.INT.fieldOf("x").forGetter(LegacyWaystoneEntry::x),
                Codec.INT.fieldOf("y").forGetter(LegacyWaystoneEntry::y),
                Codec.INT.fieldOf("z").forGetter(LegacyWaystoneEntry::z)
        ).apply(instance, LegacyWaystoneEntry::new));
    }

    /**
     * Holder for the legacy list. It never calls setDirty, so this class only reads the legacy
     * save, as the import log message states.
     */
    private static final class LegacyWaystoneData extends SavedData {
        private final List<LegacyWaystoneEntry> entries;

        private LegacyWaystoneData() {
            this(List.of());
        }

        private LegacyWaystoneData(List<LegacyWaystoneEntry> entries) {
            this.entries = entries == null ? List.of() : List.copyOf(entries);
        }

        private List<LegacyWaystoneEntry> entries() {
            return entries;
        }
    }
}
