/*
 * Maps each owner id to the dimension and block positions of their platform, with a cross-owner
 * membership check so shared blocks are not removed twice.
 */
package fr.zalvilio.sanctuary26.iliketomoveit.transport;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public final class MagicCarpetLedger {
    private final Map<UUID, State> carpets = new HashMap<>();

    public boolean contains(UUID owner) {
        return carpets.containsKey(owner);
    }

    /**
     * An unknown owner yields a fresh empty state in the given dimension without storing it.
     */
    public State state(UUID owner, ResourceKey<Level> dimension) {
        return carpets.getOrDefault(owner, State.empty(dimension));
    }

    /**
     * Replaces any previous entry wholesale rather than merging positions.
     */
    public void track(UUID owner, ResourceKey<Level> dimension, Set<BlockPos> positions) {
        carpets.put(owner, new State(dimension, Set.copyOf(positions)));
    }

    public State remove(UUID owner) {
        return carpets.remove(owner);
    }

    /**
     * A copy, so callers may remove owners while iterating.
     */
    public Set<UUID> owners() {
        return Set.copyOf(carpets.keySet());
    }

    /**
     * Scans every entry, so the cost grows with the number of active carpets.
     */
    public boolean trackedByAnother(UUID owner, ResourceKey<Level> dimension, BlockPos pos) {
        return carpets.entrySet().stream().anyMatch(entry ->
                !entry.getKey().equals(owner)
                        && entry.getValue().dimension().equals(dimension)
                        && entry.getValue().positions().contains(pos)
        );
    }

    /**
     * Returns an immutable snapshot and empties the ledger, so later lookups see no owners.
     */
    public Map<UUID, State> drain() {
        Map<UUID, State> copy = Map.copyOf(carpets);
        carpets.clear();
        return copy;
    }

    public record State(ResourceKey<Level> dimension, Set<BlockPos> positions) {
        public State {
            positions = Set.copyOf(positions);
        }

        private static State empty(ResourceKey<Level> dimension) {
            return new State(dimension, Set.of());
        }
    }
}
