/*
 * Holds one player's durable Sanctuary progress: stardust, stage, visit timestamps, discovered
 * dimensions, biomes and chunks, progress markers, stat ranks, unlocks, 18 overflow item slots, a
 * companion egg, a cape and a bounded atlas of landmarks. Both the no-argument constructor and
 * CODEC decoding go through the private constructor, which normalizes every field, so later
 * mutators can assume clamped ranks, a full slot list and single-item stacks. Set and map getters
 * hand out immutable copies, while the mutators change the live collections. Encoding reads the
 * same fields back through the getters and private helpers.
 */
package fr.zalvilio.sanctuary26.sanctuary.progression;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import fr.zalvilio.sanctuary26.sanctuary.api.atlas.AtlasLandmark;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;

/** Durable per-player Sanctuary state. */
public final class SanctuaryPlayerProgress {
    private static final Codec<List<String>> STRING_LIST = Codec.STRING.listOf();
    /**
     * Missing fields decode to their defaults, so partial or older data still loads. Sets are
     * written as sorted lists so that the same state always encodes in the same order. Decoding
     * applies the private constructor's clamping, the inventory-rank default and the landmark
     * filter.
     */
    public static final Codec<SanctuaryPlayerProgress> CODEC = RecordCodecBuilder.create(instance -> instance.group(Codec.LONG.optionalFieldOf("stardust", 0L).forGetter(SanctuaryPlayerProgress::stardust), Codec.INT.optionalFieldOf("stage", 0).forGetter(SanctuaryPlayerProgress::stage), Codec.LONG.optionalFieldOf("first_seen", 0L).forGetter(SanctuaryPlayerProgress::firstSeen), Codec.LONG.optionalFieldOf("last_seen", 0L).forGetter(SanctuaryPlayerProgress::lastSeen), Codec.BOOL.optionalFieldOf("advancement_baseline", false).forGetter(SanctuaryPlayerProgress::advancementBaselineInitialized), STRING_LIST.optionalFieldOf("dimensions", List.of()).forGetter(value -> sorted(value.dimensions)), STRING_LIST.optionalFieldOf("biomes", List.of()).forGetter(value -> sorted(value.biomes)), STRING_LIST.optionalFieldOf("chunks", List.of()).forGetter(value -> sorted(value.chunks)), Codec.unboundedMap(Codec.STRING, ProgressMarker.CODEC).optionalFieldOf("markers", Map.of()).forGetter(value -> value.markers), Codec.unboundedMap(Codec.STRING, Codec.INT).optionalFieldOf("stat_ranks", Map.of()).forGetter(SanctuaryPlayerProgress::statRanksForCodec), STRING_LIST.optionalFieldOf("unlocks", List.of()).forGetter(value -> sorted(value.unlocks)), ItemStack.OPTIONAL_CODEC.listOf().optionalFieldOf("inventory_overflow", List.of()).forGetter(SanctuaryPlayerProgress::inventoryOverflowForCodec), ItemStack.OPTIONAL_CODEC.optionalFieldOf("companion_egg", ItemStack.EMPTY).forGetter(SanctuaryPlayerProgress::companionEgg), ItemStack.OPTIONAL_CODEC.optionalFieldOf("equipped_cape", ItemStack.EMPTY).forGetter(SanctuaryPlayerProgress::equippedCape), Codec.unboundedMap(Codec.STRING, AtlasLandmark.CODEC).optionalFieldOf("atlas_landmarks", Map.of()).forGetter(value -> value.atlasLandmarks)).apply(instance, SanctuaryPlayerProgress::new));

    /**
     * Fixed length of the overflow slot list; valid slot indexes are 0 to 17.
     */
    public static final int OVERFLOW_SLOT_COUNT = 18;
    /**
     * Upper bound on stored landmarks; the constructor and recordAtlasLandmark both keep the atlas
     * at or below this size.
     */
    public static final int MAX_ATLAS_LANDMARKS = 512;

    private long stardust;
    private int stage;
    private long firstSeen;
    private long lastSeen;
    private boolean advancementBaselineInitialized;
    private final Set<String> dimensions;
    private final Set<String> biomes;
    private final Set<String> chunks;
    private final Map<String, ProgressMarker> markers;
    private final Map<String, Integer> statRanks;
    private final Set<String> unlocks;
    private final List<ItemStack> inventoryOverflow;
    private ItemStack companionEgg;
    private ItemStack equippedCape;
    private final Map<String, AtlasLandmark> atlasLandmarks;

    /**
     * A new player gets an explicit inventory rank of 0, so the rank-3 default in the private
     * constructor only reaches decoded data that lacks that key.
     */
    public SanctuaryPlayerProgress() {
        this(0, 0, Instant.now().toEpochMilli(), Instant.now().toEpochMilli(), false, List.of(), List.of(), List.of(), Map.of(), Map.of(SanctuaryStat.INVENTORY.key(), 0), List.of(), List.of(), ItemStack.EMPTY, ItemStack.EMPTY, Map.of());
    }

    private SanctuaryPlayerProgress(
            long stardust,
            int stage,
            long firstSeen,
            long lastSeen,
            boolean advancementBaselineInitialized,
            List<String> dimensions,
            List<String> biomes,
            List<String> chunks,
            Map<String, ProgressMarker> markers,
            Map<String, Integer> statRanks,
            List<String> unlocks,
            List<ItemStack> inventoryOverflow,
            ItemStack companionEgg,
            ItemStack equippedCape,
            Map<String, AtlasLandmark> atlasLandmarks
    ) {
        // Negative stored stardust or stage is raised to 0.
        this.stardust = Math.max(0, stardust);
        this.stage = Math.max(0, stage);
        // A zero first-seen time is read as unset and replaced by the current time.
        this.firstSeen = firstSeen == 0 ? Instant.now().toEpochMilli() : firstSeen;
        this.lastSeen = lastSeen;
        this.advancementBaselineInitialized = advancementBaselineInitialized;
        // Copies the inputs into mutable collections, because the codec and the default
        // constructor pass immutable lists and maps.
        this.dimensions = new HashSet<>(dimensions);
        this.biomes = new HashSet<>(biomes);
        this.chunks = new HashSet<>(chunks);
        this.markers = new HashMap<>(markers);
        this.statRanks = new HashMap<>(statRanks);
        // Data without an inventory rank starts that stat at rank 3.
        boolean legacyInventory = !this.statRanks.containsKey(SanctuaryStat.INVENTORY.key());
        // Fills in every stat key and clamps each stored rank. For example, data with no inventory
        // key gets rank 3 passed through INVENTORY.clampRank, and every other missing stat gets 0.
        for (SanctuaryStat stat : SanctuaryStat.values()) {
            int defaultRank = stat == SanctuaryStat.INVENTORY && legacyInventory ? 3 : 0;
            this.statRanks.put(stat.key(), stat.clampRank(this.statRanks.getOrDefault(stat.key(), defaultRank)));
        }
        this.unlocks = new HashSet<>(unlocks);
        // Forces exactly 18 slots: a shorter list is padded with EMPTY, entries past slot 17 are
        // dropped, and null entries become EMPTY.
        this.inventoryOverflow = new ArrayList<>(OVERFLOW_SLOT_COUNT);
        for (int slot = 0; slot < OVERFLOW_SLOT_COUNT; slot++) {
            ItemStack stack = slot < inventoryOverflow.size() ? inventoryOverflow.get(slot) : ItemStack.EMPTY;
            this.inventoryOverflow.add(stack == null ? ItemStack.EMPTY : stack);
        }
        this.companionEgg = companionEgg == null ? ItemStack.EMPTY : companionEgg;
        // limitSize(1) trims the stack's count in place, so at most one item is kept.
        this.companionEgg.limitSize(1);
        this.equippedCape = equippedCape == null ? ItemStack.EMPTY : equippedCape;
        this.equippedCape.limitSize(1);
        this.atlasLandmarks = new HashMap<>();
        // Rebuilds the atlas keyed by each landmark's own key rather than the incoming map key,
        // drops unsupported types and keeps only the 512 most recently discovered.
        atlasLandmarks.values().stream()
                .filter(landmark -> AtlasLandmark.supportedType(landmark.type()))
                .sorted(Comparator.comparingLong(AtlasLandmark::discoveredAt).reversed())
                .limit(MAX_ATLAS_LANDMARKS)
                .forEach(landmark -> this.atlasLandmarks.put(landmark.key(), landmark));
    }

    public long stardust() { return stardust; }
    public int stage() { return stage; }
    public long firstSeen() { return firstSeen; }
    public long lastSeen() { return lastSeen; }
    public boolean advancementBaselineInitialized() { return advancementBaselineInitialized; }
    /**
     * Returns immutable copies, so callers must use the mutators to change state.
     */
    public Set<String> dimensions() { return Set.copyOf(dimensions); }
    public Set<String> biomes() { return Set.copyOf(biomes); }
    public Set<String> chunks() { return Set.copyOf(chunks); }
    public Map<String, ProgressMarker> markers() { return Map.copyOf(markers); }
    public Map<String, Integer> statRanks() { return Map.copyOf(statRanks); }
    public Set<String> unlocks() { return Set.copyOf(unlocks); }
    /**
     * Returns the live stack rather than a copy.
     */
    public ItemStack companionEgg() { return companionEgg; }
    public ItemStack equippedCape() { return equippedCape; }
    public Map<String, AtlasLandmark> atlasLandmarks() { return Map.copyOf(atlasLandmarks); }

    /**
     * Counts stored markers whose kind is exactly "advancement"; markers of other kinds are
     * ignored.
     */
    public int advancementCount() {
        return (int) markers.values().stream().filter(m -> m.kind().equals("advancement")).count();
    }

    public int externalEventCount() {
        return (int) markers.values().stream().filter(m -> m.kind().equals("external")).count();
    }

    /**
     * Records the marker only the first time the id is added; an existing marker with the same key
     * is kept. Returns false for an id already discovered.
     */
    public boolean discoverDimension(String id, ProgressMarker marker) {
        if (!dimensions.add(id)) return false;
        markers.putIfAbsent(marker.key(), marker);
        return true;
    }

    public boolean discoverBiome(String id, ProgressMarker marker) {
        if (!biomes.add(id)) return false;
        markers.putIfAbsent(marker.key(), marker);
        return true;
    }

    // Returns true only for the first discovery.
    public boolean discoverChunk(String id) { return chunks.add(id); }
    /**
     * True only when no marker with that key existed; a duplicate key leaves the stored marker
     * untouched.
     */
    public boolean recordMarker(ProgressMarker marker) { return markers.putIfAbsent(marker.key(), marker) == null; }
    public boolean hasMarker(String key) { return markers.containsKey(key); }

    /**
     * Compares squared horizontal distance against the squared radius. Casting to double first
     * keeps a large radius from overflowing int; radius 64 gives 4096.
     */
    public boolean hasAtlasLandmarkNear(String type, String dimension, net.minecraft.core.BlockPos pos, int radius) {
        double radiusSquared = (double) radius * radius;
        return atlasLandmarks.values().stream().anyMatch(landmark ->
                landmark.type().equals(type)
                        && landmark.dimension().equals(dimension)
                        && landmark.horizontalDistanceSquared(pos) <= radiusSquared);
    }

    /**
     * Stores a newly discovered map landmark of a supported type, deduplicated
     * by key. When the bounded catalogue is full the oldest automatic entry is
     * evicted; if only manual entries remain, a manual landmark replaces the
     * oldest one and an automatic landmark is rejected.
     */
    public boolean recordAtlasLandmark(AtlasLandmark landmark) {
        if (!AtlasLandmark.supportedType(landmark.type()) || atlasLandmarks.containsKey(landmark.key())) {
            return false;
        }
        // Eviction runs only when the atlas is already full, so the new entry never pushes the
        // size past 512.
        if (atlasLandmarks.size() >= MAX_ATLAS_LANDMARKS) {
            AtlasLandmark oldestAutomatic = atlasLandmarks.values().stream()
                    .filter(candidate -> !candidate.manual())
                    .min(Comparator.comparingLong(AtlasLandmark::discoveredAt))
                    .orElse(null);
            if (oldestAutomatic != null) {
                atlasLandmarks.remove(oldestAutomatic.key());
            } else if (landmark.manual()) {
                atlasLandmarks.values().stream()
                        .min(Comparator.comparingLong(AtlasLandmark::discoveredAt))
                        .ifPresent(oldest -> atlasLandmarks.remove(oldest.key()));
            } else {
                return false;
            }
        }
        atlasLandmarks.put(landmark.key(), landmark);
        return true;
    }

    public void initializeAdvancementBaseline() { advancementBaselineInitialized = true; }

    public void touch() { lastSeen = Instant.now().toEpochMilli(); }
    public void setStage(int value) { stage = Math.max(0, value); }

    /**
     * Negative values are stored and returned as 0.
     */
    public long setStardust(long value) {
        stardust = Math.max(0, value);
        return stardust;
    }

    /**
     * A positive amount that would exceed Long.MAX_VALUE saturates there instead of wrapping. A
     * negative amount is added normally and then floored at 0; for example 10 plus -25 gives 0.
     */
    public long addStardust(long amount) {
        if (amount > 0 && stardust > Long.MAX_VALUE - amount) {
            return setStardust(Long.MAX_VALUE);
        }
        return setStardust(stardust + amount);
    }

    /**
     * A divisor of 0 or less is treated as 1. With 250 stardust and 100 per level the result is 2;
     * results beyond int range are capped at Integer.MAX_VALUE.
     */
    public int level(int stardustPerLevel) {
        return (int) Math.min(Integer.MAX_VALUE, stardust / Math.max(1, stardustPerLevel));
    }

    /**
     * A missing key reads as rank 0, and the stored value is clamped again on read.
     */
    public int statRank(SanctuaryStat stat) {
        return stat.clampRank(statRanks.getOrDefault(stat.key(), 0));
    }

    public int setStatRank(SanctuaryStat stat, int rank) {
        int result = stat.clampRank(rank);
        statRanks.put(stat.key(), result);
        return result;
    }

    /**
     * Adds in long arithmetic and clamps to 0..maxRank before storing. If maxRank were 4, rank 2
     * plus 3 would store 4, and rank 1 minus 5 would store 0.
     */
    public int addStatRank(SanctuaryStat stat, int ranks) {
        long adjusted = Math.clamp((long) statRank(stat) + ranks, 0L, stat.maxRank());
        return setStatRank(stat, (int) adjusted);
    }

    public boolean hasUnlock(SanctuaryUnlock unlock) { return unlocks.contains(unlock.key()); }

    /**
     * Returns whether the set actually changed, so enabling an unlock that is already held returns
     * false.
     */
    public boolean setUnlock(SanctuaryUnlock unlock, boolean enabled) {
        if (enabled) return unlocks.add(unlock.key());
        return unlocks.remove(unlock.key());
    }

    /**
     * Out-of-range slots read as EMPTY, while the setter below throws for them.
     */
    public ItemStack inventoryOverflowItem(int slot) {
        return slot >= 0 && slot < OVERFLOW_SLOT_COUNT ? inventoryOverflow.get(slot) : ItemStack.EMPTY;
    }

    public void setInventoryOverflowItem(int slot, ItemStack stack) {
        if (slot < 0 || slot >= OVERFLOW_SLOT_COUNT) {
            throw new IllegalArgumentException("Invalid Sanctuary inventory overflow slot " + slot);
        }
        inventoryOverflow.set(slot, stack == null ? ItemStack.EMPTY : stack);
    }

    /**
     * Returns all 18 previous stacks, including empty ones, in slot order and leaves every slot
     * EMPTY.
     */
    public List<ItemStack> clearInventoryOverflow() {
        List<ItemStack> removed = new ArrayList<>(OVERFLOW_SLOT_COUNT);
        for (int slot = 0; slot < OVERFLOW_SLOT_COUNT; slot++) {
            removed.add(inventoryOverflow.get(slot));
            inventoryOverflow.set(slot, ItemStack.EMPTY);
        }
        return removed;
    }

    public void setCompanionEgg(ItemStack stack) {
        companionEgg = stack == null ? ItemStack.EMPTY : stack;
        companionEgg.limitSize(1);
    }

    /**
     * Hands the stored stack to the caller and leaves the field EMPTY.
     */
    public ItemStack clearCompanionEgg() {
        ItemStack removed = companionEgg;
        companionEgg = ItemStack.EMPTY;
        return removed;
    }

    public void setEquippedCape(ItemStack stack) {
        equippedCape = stack == null ? ItemStack.EMPTY : stack;
        equippedCape.limitSize(1);
    }

    public ItemStack clearEquippedCape() {
        ItemStack removed = equippedCape;
        equippedCape = ItemStack.EMPTY;
        return removed;
    }

    /**
     * Newest markers first by recordedAt, at most limit of them.
     */
    public List<ProgressMarker> recentMarkers(int limit) {
        return markers.values().stream()
                .sorted(Comparator.comparingLong(ProgressMarker::recordedAt).reversed())
                .limit(limit)
                .toList();
    }

    /**
     * Newest landmarks first; the limit matches the stored cap, so normally every landmark is
     * included.
     */
    public List<AtlasLandmark> atlasLandmarksForSync() {
        return atlasLandmarks.values().stream()
                .sorted(Comparator.comparingLong(AtlasLandmark::discoveredAt).reversed())
                .limit(MAX_ATLAS_LANDMARKS)
                .toList();
    }

    /**
     * Sorting gives a stable order for the codec output.
     */
    private static List<String> sorted(Set<String> values) {
        ArrayList<String> result = new ArrayList<>(values);
        result.sort(String::compareTo);
        return result;
    }

    private Map<String, Integer> statRanksForCodec() {
        return Map.copyOf(statRanks);
    }

    private List<ItemStack> inventoryOverflowForCodec() {
        return List.copyOf(inventoryOverflow);
    }
}
