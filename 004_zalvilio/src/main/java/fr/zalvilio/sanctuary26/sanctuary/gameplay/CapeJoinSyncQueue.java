/*
 * Tracks players waiting for a join-time cape snapshot. Each poll decides whether to keep waiting,
 * send now, or give up. Each scheduled id holds a countdown of remaining polls. A poll that
 * returns SYNC or DROP removes the id, so an entry that keeps waiting is dropped after retryTicks
 * polls.
 */
package fr.zalvilio.sanctuary26.sanctuary.gameplay;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class CapeJoinSyncQueue {
    enum Decision {
        WAIT,
        SYNC,
        DROP
    }

    private final int retryTicks;
    private final Map<UUID, Integer> remainingTicks = new LinkedHashMap<>();

    CapeJoinSyncQueue(int retryTicks) {
        if (retryTicks < 1) {
            throw new IllegalArgumentException("Cape retry window must be positive");
        }
        this.retryTicks = retryTicks;
    }

    void schedule(UUID playerId) {
        remainingTicks.put(playerId, retryTicks);
    }

    List<UUID> pendingPlayerIds() {
        return List.copyOf(remainingTicks.keySet());
    }

    /**
     * With retryTicks 3 and a channel that never becomes ready, the polls give WAIT (3→2), WAIT
     * (2→1), then DROP.
     */
    Decision poll(UUID playerId, boolean connected, boolean channelReady) {
        Integer remaining = remainingTicks.get(playerId);
        if (remaining == null) {
            return Decision.DROP;
        }
        if (!connected) {
            remainingTicks.remove(playerId);
            return Decision.DROP;
        }
        if (channelReady) {
            remainingTicks.remove(playerId);
            return Decision.SYNC;
        }
        if (remaining <= 1) {
            remainingTicks.remove(playerId);
            return Decision.DROP;
        }
        remainingTicks.put(playerId, remaining - 1);
        return Decision.WAIT;
    }
}
