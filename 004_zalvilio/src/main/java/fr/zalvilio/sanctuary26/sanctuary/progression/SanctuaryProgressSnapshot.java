/*
 * Builds an immutable view of one player's progress merged with server-wide values, for
 * synchronization or display. create reads the player's SanctuaryPlayerProgress and the shared
 * SanctuaryData, turns the discovery sets and marker kinds into counts, and computes the level
 * from the STARDUST_PER_LEVEL rule. It takes at most 64 recent markers and the player's landmark
 * list, and the compact constructor copies every collection so the snapshot cannot change later.
 */
package fr.zalvilio.sanctuary26.sanctuary.progression;

import fr.zalvilio.sanctuary26.sanctuary.api.atlas.AtlasLandmark;
import fr.zalvilio.sanctuary26.sanctuary.data.SanctuaryData;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

/** Immutable snapshot of a player's Sanctuary progress. */
public record SanctuaryProgressSnapshot(
        UUID playerId,
        String playerName,
        long stardust,
        int level,
        int stage,
        int dimensions,
        int biomes,
        int chunks,
        int advancements,
        int externalEvents,
        long globalStardust,
        int globalPlayers,
        int rulesRevision,
        Map<String, Integer> rules,
        Map<String, Integer> statRanks,
        Set<String> unlocks,
        List<ProgressMarker> recentMarkers,
        List<AtlasLandmark> atlasLandmarks
) {
    /**
     * create passes this as the limit to recentMarkers, so only the 64 newest markers are
     * included.
     */
    public static final int MAX_SYNCED_MARKERS = 64;
    /**
     * Tied to the stored atlas cap so that a synced list can hold every stored landmark.
     */
    public static final int MAX_SYNCED_LANDMARKS = SanctuaryPlayerProgress.MAX_ATLAS_LANDMARKS;
    public static final int MAX_SYNCED_STATS = 32;
    public static final int MAX_SYNCED_UNLOCKS = 64;

    /** Copies all collections into immutable ones. */
    public SanctuaryProgressSnapshot {
        // Map.copyOf, Set.copyOf and List.copyOf throw on null collections or null elements, so
        // every component must be non-null.
        rules = Map.copyOf(rules);
        statRanks = Map.copyOf(statRanks);
        unlocks = Set.copyOf(unlocks);
        recentMarkers = List.copyOf(recentMarkers);
        atlasLandmarks = List.copyOf(atlasLandmarks);
    }

    /**
     * Progress and server-wide totals are read from the same SanctuaryData instance, so the player
     * and global values in one snapshot come from one state.
     */
    public static SanctuaryProgressSnapshot create(ServerPlayer player, SanctuaryData data) {
        SanctuaryPlayerProgress progress = data.player(player.getUUID());
        return new SanctuaryProgressSnapshot(
                player.getUUID(),
                player.getGameProfile().name(),
                progress.stardust(),
                progress.level(data.rule(SanctuaryRule.STARDUST_PER_LEVEL)),
                progress.stage(),
                progress.dimensions().size(),
                progress.biomes().size(),
                progress.chunks().size(),
                progress.advancementCount(),
                progress.externalEventCount(),
                data.globalStardust(),
                data.playerCount(),
                data.rulesRevision(),
                data.rules(),
                progress.statRanks(),
                progress.unlocks(),
                progress.recentMarkers(MAX_SYNCED_MARKERS),
                progress.atlasLandmarksForSync()
        );
    }
}
