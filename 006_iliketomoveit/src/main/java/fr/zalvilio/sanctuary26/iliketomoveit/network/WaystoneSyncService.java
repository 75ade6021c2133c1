/*
 * Keeps each player's client list of discovered waystones in step with the server. A tick handler
 * wakes every INTERVAL_TICKS server ticks and prunes waystones that no longer exist in loaded
 * levels. It then compares each player's current state (dimension, both revision counters and
 * unlock status) with the state recorded at the last send. A mismatch triggers syncNow, which
 * builds and sends a WaystoneSyncPayload and records the new state in LAST_SYNC. A disconnect
 * removes that player's record, and invalidateAll clears every record so all online players are
 * resent on the next pass.
 */
package fr.zalvilio.sanctuary26.iliketomoveit.network;

import fr.zalvilio.sanctuary26.iliketomoveit.waystone.WaystoneDiscoveryData;
import fr.zalvilio.sanctuary26.iliketomoveit.waystone.WaystoneEntry;
import fr.zalvilio.sanctuary26.iliketomoveit.waystone.WaystoneSavedData;
import fr.zalvilio.sanctuary26.sanctuary.progression.SanctuaryProgressionService;
import fr.zalvilio.sanctuary26.sanctuary.progression.SanctuaryUnlock;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public final class WaystoneSyncService {
    private static final int INTERVAL_TICKS = 20;
    /**
     * Per-player state at the last successful send. A missing entry never equals a fresh
     * SyncState, so that player is synced on the next pass.
     */
    private static final Map<UUID, SyncState> LAST_SYNC = new HashMap<>();
    private static int tickCounter;
    private static boolean initialized;

    private WaystoneSyncService() {
    }

    public static void initialize() {
        // Prevents registering the tick and disconnect handlers twice.
        if (initialized) {
            return;
        }
        initialized = true;

        ServerTickEvents.END_SERVER_TICK.register(WaystoneSyncService::tick);
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) ->
                LAST_SYNC.remove(handler.player.getUUID()));
    }

    public static void syncNow(ServerPlayer player) {
        // When the client cannot receive the sync payload nothing is recorded, so this check
        // repeats on every later pass.
        if (!ServerPlayNetworking.canSend(player, WaystoneSyncPayload.ID)) {
            return;
        }

        WaystoneSavedData data = WaystoneSavedData.get(player.level().getServer());
        WaystoneDiscoveryData discoveries = WaystoneDiscoveryData.get(player.level().getServer());
        String dimension = player.level().dimension().identifier().toString();
        boolean unlocked = player.isCreative()
                || SanctuaryProgressionService.hasUnlock(player, SanctuaryUnlock.WAYSTONES);
        // Players who lack the unlock and are not in creative get an empty list. Everyone else
        // receives only the waystones they have discovered in their current level, at most
        // MAX_ENTRIES of them.
        List<WaystoneSyncEntry> entries = unlocked
                ? data.entriesFor(player.level()).stream()
                .filter(entry -> discoveries.knows(player.getUUID(), player.level(), entry.pos()))
                .limit(WaystoneSyncPayload.MAX_ENTRIES)
                .map(WaystoneSyncService::syncEntry)
                .toList()
                : List.of();
        // Folds both revisions into one value so a change in either is visible to the client.
        long revision = data.revision() ^ Long.rotateLeft(discoveries.revision(), 32);

        ServerPlayNetworking.send(player, new WaystoneSyncPayload(dimension, revision, entries));
        // Records the two raw revisions separately, the same way tick builds SyncState, not the
        // folded value.
        LAST_SYNC.put(
                player.getUUID(),
                new SyncState(dimension, data.revision(), discoveries.revision(), unlocked)
        );
    }

    public static void invalidateAll() {
        LAST_SYNC.clear();
    }

    private static void tick(MinecraftServer server) {
        tickCounter++;
        // With INTERVAL_TICKS at 20, calls 1 to 19 return early, and the 20th runs a pass and
        // resets the counter.
        if (tickCounter < INTERVAL_TICKS) {
            return;
        }
        tickCounter = 0;

        WaystoneSavedData data = WaystoneSavedData.get(server);
        WaystoneDiscoveryData discoveries = WaystoneDiscoveryData.get(server);
        for (ServerLevel level : server.getAllLevels()) {
            data.pruneLoadedInvalid(level, pos -> WaystoneTeleportation.isWaystone(level, pos));
        }

        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            String dimension = player.level().dimension().identifier().toString();
            boolean unlocked = player.isCreative()
                    || SanctuaryProgressionService.hasUnlock(player, SanctuaryUnlock.WAYSTONES);
            SyncState current = new SyncState(
                    dimension,
                    data.revision(),
                    discoveries.revision(),
                    unlocked
            );
            if (!current.equals(LAST_SYNC.get(player.getUUID()))) {
                syncNow(player);
            }
        }
    }

    private static WaystoneSyncEntry syncEntry(WaystoneEntry entry) {
        return new WaystoneSyncEntry(entry.name(), entry.pos());
    }

    private record SyncState(
            String dimension,
            long waystoneRevision,
            long discoveryRevision,
            boolean unlocked
    ) {
    }
}
