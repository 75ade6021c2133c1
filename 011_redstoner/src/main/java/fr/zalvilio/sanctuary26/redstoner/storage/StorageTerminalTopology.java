/*
 * Breadth-first flood fill across the six face neighbors from a start position, collecting each
 * position the predicate accepts. Rejected positions are recorded but not expanded. The search
 * stops with tooLarge once more than MAX_CONTAINERS storage positions are reachable.
 */
package fr.zalvilio.sanctuary26.redstoner.storage;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public final class StorageTerminalTopology {
    private StorageTerminalTopology() {
    }

    public static Result discover(BlockPos start, Predicate<BlockPos> storageAt) {
        if (start == null || storageAt == null) {
            return new Result(List.of(), false);
        }

        ArrayDeque<BlockPos> pending = new ArrayDeque<>();
        Set<BlockPos> visited = new HashSet<>();
        List<BlockPos> storage = new ArrayList<>();
        // Positions are stored immutably because a mutable BlockPos would corrupt the visited set
        // and queue.
        pending.add(start.immutable());

        while (!pending.isEmpty()) {
            BlockPos pos = pending.removeFirst();
            // visited.add happens before the predicate, so each position is tested at most once,
            // even when it fails.
            if (!visited.add(pos) || !storageAt.test(pos)) {
                continue;
            }
            // The limit trips only when a 129th storage position is found; exactly 128 finishes
            // with tooLarge false.
            if (storage.size() >= StorageTerminalRules.MAX_CONTAINERS) {
                return new Result(storage, true);
            }

            storage.add(pos);
            for (Direction direction : Direction.values()) {
                BlockPos neighbor = pos.relative(direction);
                if (!visited.contains(neighbor)) {
                    pending.addLast(neighbor.immutable());
                }
            }
        }
        return new Result(storage, false);
    }

    public record Result(List<BlockPos> positions, boolean tooLarge) {
        public Result {
            // Null positions become empty, and the list is copied so callers cannot change it.
            positions = positions == null ? List.of() : List.copyOf(positions);
        }
    }
}
