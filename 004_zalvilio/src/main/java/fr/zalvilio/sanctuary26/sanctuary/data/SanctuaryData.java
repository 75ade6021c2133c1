/*
 * Holds the server-wide progression save: tunable rules, per-player progress keyed by UUID string,
 * first-achievement markers and a shared stardust counter. get loads the save from Overworld
 * storage and runs a version upgrade before returning it. Setters mark the save dirty only when
 * something changed. Callers that edit a player's progress object can use markChanged to schedule
 * a save.
 */
package fr.zalvilio.sanctuary26.sanctuary.data;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import fr.zalvilio.sanctuary26.sanctuary.SanctuaryMod;
import fr.zalvilio.sanctuary26.sanctuary.progression.ProgressMarker;
import fr.zalvilio.sanctuary26.sanctuary.progression.SanctuaryPlayerProgress;
import fr.zalvilio.sanctuary26.sanctuary.progression.SanctuaryRule;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

public final class SanctuaryData extends SavedData {
    public static final String SAVE_KEY = "progression";

    /**
     * Absent fields take defaults, so an empty record decodes to version 1, revision 1, default
     * rules, no players or markers and zero stardust; upgradeIfRequired then migrates version 1.
     */
    private static final Codec<SanctuaryData> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.INT.optionalFieldOf("data_version", 1).forGetter(SanctuaryData::dataVersion),
            Codec.INT.optionalFieldOf("rules_revision", 1).forGetter(SanctuaryData::rulesRevision),
            Codec.unboundedMap(Codec.STRING, Codec.INT)
                    .optionalFieldOf("rules", SanctuaryRule.defaults())
                    .forGetter(data -> data.rules),
            Codec.unboundedMap(Codec.STRING, SanctuaryPlayerProgress.CODEC)
                    .optionalFieldOf("players", Map.of())
                    .forGetter(data -> data.players),
            Codec.unboundedMap(Codec.STRING, ProgressMarker.CODEC)
                    .optionalFieldOf("global_markers", Map.of())
                    .forGetter(data -> data.globalMarkers),
            Codec.LONG.optionalFieldOf("global_stardust", 0L).forGetter(SanctuaryData::globalStardust)
    ).apply(instance, SanctuaryData::new));

    private static final SavedDataType<SanctuaryData> TYPE = new SavedDataType<>(
            SanctuaryMod.id(SAVE_KEY),
            SanctuaryData::new,
            CODEC,
            null
    );

    private int dataVersion;
    private int rulesRevision;
    private final Map<String, Integer> rules;
    private final Map<String, SanctuaryPlayerProgress> players;
    private final Map<String, ProgressMarker> globalMarkers;
    private long globalStardust;

    public SanctuaryData() {
        // A freshly created save starts at the current version 15, so get logs no migration for
        // it.
        this(15, 1, SanctuaryRule.defaults(), Map.of(), Map.of(), 0L);
    }

    private SanctuaryData(
            int dataVersion,
            int rulesRevision,
            Map<String, Integer> rules,
            Map<String, SanctuaryPlayerProgress> players,
            Map<String, ProgressMarker> globalMarkers,
            long globalStardust
    ) {
        this.dataVersion = dataVersion;
        // Revisions below 1 are raised to 1.
        this.rulesRevision = Math.max(1, rulesRevision);
        // Rules start from the defaults, and only keys known to SanctuaryRule overwrite them,
        // clamped to that rule's range. Unknown keys in the save are discarded, and missing keys
        // keep their default.
        this.rules = new HashMap<>(SanctuaryRule.defaults());
        rules.forEach((key, value) -> {
            SanctuaryRule rule = SanctuaryRule.byKey(key);
            if (rule != null) this.rules.put(key, rule.clamp(value));
        });
        // These are copied into mutable maps because decoded or default inputs such as Map.of()
        // are immutable, while player and recordGlobalFirst insert into them.
        this.players = new HashMap<>(players);
        this.globalMarkers = new HashMap<>(globalMarkers);
        // A negative stored total is read as zero.
        this.globalStardust = Math.max(0L, globalStardust);
    }

    public static SanctuaryData get(MinecraftServer server) {
        ServerLevel overworld = server.getLevel(Level.OVERWORLD);
        if (overworld == null) {
            // Without an Overworld, a detached default instance is returned and nothing written to
            // it is persisted.
            SanctuaryMod.LOGGER.warn("[{}] Overworld unavailable; progression changes cannot be saved.", "Sanctuary");
            return new SanctuaryData();
        }
        SanctuaryData data = overworld.getDataStorage().computeIfAbsent(TYPE);
        // The upgrade check runs on every get but marks the save dirty only when the stored
        // version is older.
        data.upgradeIfRequired();
        return data;
    }

    public int dataVersion() { return dataVersion; }

    public int rulesRevision() { return rulesRevision; }

    public long globalStardust() { return globalStardust; }

    public int playerCount() { return players.size(); }

    /**
     * Immutable copies force every change to go through the setters.
     */
    public Map<String, Integer> rules() { return Map.copyOf(rules); }

    public Map<String, ProgressMarker> globalMarkers() { return Map.copyOf(globalMarkers); }

    public SanctuaryPlayerProgress player(UUID playerId) {
        // The first access creates and registers an empty progress entry and marks the save dirty,
        // so the new player is written even if nothing else changes.
        String key = playerId.toString();
        SanctuaryPlayerProgress progress = players.get(key);
        if (progress == null) {
            progress = new SanctuaryPlayerProgress();
            players.put(key, progress);
            setDirty();
        }
        return progress;
    }

    public int rule(SanctuaryRule rule) {
        return rules.getOrDefault(rule.key(), rule.defaultValue());
    }

    public int setRule(SanctuaryRule rule, int value) {
        // The value is clamped first, then compared with the effective current value. The revision
        // is bumped and the save marked dirty only for a real change. The clamped value is
        // returned either way.
        int clamped = rule.clamp(value);
        if (rule(rule) != clamped) {
            rules.put(rule.key(), clamped);
            rulesRevision++;
            setDirty();
        }
        return clamped;
    }

    public boolean recordGlobalFirst(ProgressMarker marker) {
        // putIfAbsent keeps the first marker recorded for a key; later ones are ignored and return
        // false without saving.
        if (globalMarkers.putIfAbsent(marker.key(), marker) != null) return false;
        setDirty();
        return true;
    }

    public void addGlobalStardust(long amount) {
        // Zero and negative amounts are ignored, so the counter never decreases.
        if (amount <= 0L) return;
        // Saturating add: with globalStardust at Long.MAX_VALUE - 5 and amount 10, the check is
        // true and the total stays at Long.MAX_VALUE instead of wrapping negative.
        globalStardust = globalStardust > Long.MAX_VALUE - amount ? Long.MAX_VALUE : globalStardust + amount;
        setDirty();
    }

    /**
     * Schedules a save after callers change objects obtained from this data directly, such as
     * player progress.
     */
    public void markChanged() { setDirty(); }

    private void upgradeIfRequired() {
        // 15 is the current progression data version.
        if (dataVersion < 15) {
            int previousVersion = dataVersion;
            dataVersion = 15;
            setDirty();
            SanctuaryMod.LOGGER.info("[{}] Migrated progression data from v{} to v{}.", "Sanctuary", previousVersion, dataVersion);
        } else if (dataVersion > 15) {
            SanctuaryMod.LOGGER.warn("[{}] Progression data v{} is newer than supported v{}.", "Sanctuary", dataVersion, 15);
        }
    }
}
