/*
 * Maps stat ranks and unlocks to their costs. A stat rank's cost doubles with each target rank,
 * and an unlock costs a number of levels, a minimum stardust amount and any unlocks that must
 * already be held. Invalid stat ranks return -1 instead of throwing.
 */
package fr.zalvilio.sanctuary26.sanctuary.progression;

import java.util.List;

/** Costs of stat ranks and unlocks. */
public final class SanctuaryProgressionCosts {
    /**
     * Index targetRank - 1 holds the cost of reaching that rank, so rank 3 costs 4, and rank 0 or
     * rank 8 returns -1.
     */
    private static final int[] STAT_RANK_COSTS = {1, 2, 4, 8, 16, 32, 64};

    private SanctuaryProgressionCosts() {
    }

    public static int statRank(int targetRank) {
        return targetRank >= 1 && targetRank <= STAT_RANK_COSTS.length ? STAT_RANK_COSTS[targetRank - 1] : -1;
    }

    public static UnlockCost unlock(SanctuaryUnlock unlock) {
        // The switch has no default branch, so every SanctuaryUnlock constant must have a case
        // here or the switch will not compile. For example, COMPUTER_BED_SELECTION costs 64
        // levels, requires 150 stardust, and needs HOMELAND and BED_RESPAWN first.
        return switch (unlock) {
            case ADVANCEMENTS -> new UnlockCost(2, 0L, List.of());
            case STATISTICS -> new UnlockCost(1, 0L, List.of());
            case SHOP -> new UnlockCost(15, 0L, List.of());
            case GLOBAL_ATLAS -> new UnlockCost(10, 0L, List.of());
            case BED_RESPAWN -> new UnlockCost(2, 0L, List.of());
            case PERSONAL_ATLAS_MARKERS -> new UnlockCost(4, 0L, List.of());
            case NAMES -> new UnlockCost(4, 0L, List.of());
            case ENCHANTING -> new UnlockCost(8, 25L, List.of());
            case ALCHEMY -> new UnlockCost(8, 25L, List.of());
            case WAYSTONES -> new UnlockCost(16, 50L, List.of());
            case RECIPE_VIEWER -> new UnlockCost(30, 0L, List.of());
            case HOMELAND -> new UnlockCost(32, 75L, List.of());
            case COMPUTER_BED_SELECTION -> new UnlockCost(64, 150L, List.of(SanctuaryUnlock.HOMELAND, SanctuaryUnlock.BED_RESPAWN));
            case COMPANION_ACTIVE_POWER -> new UnlockCost(25, 110L, List.of());
            case ADVANCED_ATLAS_MARKERS -> new UnlockCost(16, 50L, List.of(SanctuaryUnlock.PERSONAL_ATLAS_MARKERS));
        };
    }

    public record UnlockCost(int levels, long requiredStardust, List<SanctuaryUnlock> prerequisites) {
        /**
         * Rejects negative levels or stardust and stores an immutable copy of the prerequisites.
         */
        public UnlockCost {
            if (levels < 0 || requiredStardust < 0) {
                throw new IllegalArgumentException("Negative unlock cost");
            }
            prerequisites = List.copyOf(prerequisites);
        }
    }
}
