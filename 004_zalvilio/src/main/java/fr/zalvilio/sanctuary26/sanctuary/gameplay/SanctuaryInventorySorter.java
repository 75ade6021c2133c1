package fr.zalvilio.sanctuary26.sanctuary.gameplay;

import java.util.ArrayList;
import java.util.List;

/** Pure, client-independent stack compaction shared by player and container tidying. */
public final class SanctuaryInventorySorter {
    private SanctuaryInventorySorter() {
    }

    /** Merges compatible non-empty stacks, sorts them by the access's deterministic order, and pads. */
    public static <T> void compactAndSort(List<T> slots, StackAccess<T> access) {
        // Each non-empty stack is poured into earlier compatible stacks in order, and any leftover
        // is appended. Two stacks of 40 for a 64-stack item become 64 and 16.
        List<T> merged = new ArrayList<>();
        for (T slot : slots) {
            if (access.isEmpty(slot)) {
                continue;
            }
            T remaining = access.copy(slot);
            for (int index = 0; index < merged.size() && !access.isEmpty(remaining); index++) {
                T existing = merged.get(index);
                if (access.sameItem(existing, remaining)) {
                    int space = access.maxStackSize(existing) - access.count(existing);
                    if (space <= 0) {
                        continue;
                    }
                    int moved = Math.min(space, access.count(remaining));
                    merged.set(index, access.withCount(existing, access.count(existing) + moved));
                    remaining = access.withCount(remaining, access.count(remaining) - moved);
                }
            }
            if (!access.isEmpty(remaining)) {
                merged.add(remaining);
            }
        }

        // List.sort is stable, so stacks that compare equal keep their merge order.
        merged.sort(access::compare);
        for (int index = 0; index < slots.size(); index++) {
            // Merging never adds stacks, so the result fits in the original size; the rest are
            // filled with empties.
            slots.set(index, index < merged.size() ? merged.get(index) : access.empty());
        }
    }

    /** Minecraft-free access to the stacks handled by the sorter. */
    public interface StackAccess<T> {
        boolean isEmpty(T stack);

        int count(T stack);

        int maxStackSize(T stack);

        boolean sameItem(T first, T second);

        T copy(T stack);

        T withCount(T stack, int count);

        T empty();

        /** Negative means {@code first} appears before {@code second}; empty stacks come last. */
        int compare(T first, T second);
    }
}
