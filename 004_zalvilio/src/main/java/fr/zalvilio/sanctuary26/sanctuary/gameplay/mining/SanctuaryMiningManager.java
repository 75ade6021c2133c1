/*
 * Keeps at most one mining session per player, keyed by UUID in a static map. Control payloads
 * create, refresh or stop a player's session. tick advances every session once per call and drops
 * any that report completion or failure.
 */
package fr.zalvilio.sanctuary26.sanctuary.gameplay.mining;

import fr.zalvilio.sanctuary26.sanctuary.network.MiningControlPayload;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

public final class SanctuaryMiningManager {
    private static final Map<UUID, SanctuaryMiningSession> SESSIONS = new HashMap<>();

    private SanctuaryMiningManager() {}

    public static void handle(ServerPlayer player, MiningControlPayload payload) {
        if (!payload.active()) {
            stop(player.getUUID());
            return;
        }

        SanctuaryMiningSession current = SESSIONS.get(player.getUUID());
        // A repeat request for the same origin and clamped rank only renews the heartbeat, so
        // progress is kept.
        if (current != null && current.matches(payload.origin(), payload.requestedRank())) {
            current.refresh();
            return;
        }

        // The old session is stopped first so its crack overlays are cleared before a replacement
        // is tried. A null result leaves the player with no session.
        stop(player.getUUID());
        SanctuaryMiningSession next = SanctuaryMiningSession.create(player, payload.origin(), payload.requestedRank());
        if (next != null) SESSIONS.put(player.getUUID(), next);
    }

    public static void tick() {
        Iterator<SanctuaryMiningSession> sessions = SESSIONS.values().iterator();
        while (sessions.hasNext()) {
            SanctuaryMiningSession session = sessions.next();
            // Removal goes through the iterator so the map can shrink during iteration. Calling
            // stop again is harmless, because updateCracks skips a -1 that is already the shown
            // stage.
            if (!session.tick()) {
                session.stop();
                sessions.remove();
            }
        }
    }

    public static void stop(UUID playerId) {
        SanctuaryMiningSession session = SESSIONS.remove(playerId);
        if (session != null) session.stop();
    }
}
