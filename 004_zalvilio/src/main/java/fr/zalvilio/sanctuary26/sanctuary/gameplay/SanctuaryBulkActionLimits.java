package fr.zalvilio.sanctuary26.sanctuary.gameplay;

import fr.zalvilio.sanctuary26.sanctuary.progression.SanctuaryStat;

/**
 * Pure conversion from mining/building ranks to bounded gameplay values.
 *
 * <h2>Invariants</h2>
 * <ul>
 * <li>The shared rank spans 0 through 7.</li>
 * <li>Rank 0 locks group actions.</li>
 * <li>Rank 7 yields a 15 x 15 building square and a 256-block mining limit.</li>
 * <li>Every accessor clamps malformed ranks into the valid domain.</li>
 * </ul>
 */
public final class SanctuaryBulkActionLimits {
    public static final int MIN_RANK = 0;
    public static final int MAX_RANK = 7;
    public static final int MINING_SEARCH_RADIUS = 7;
    /**
     * Indexed by clamped rank. Diameter is 2 * rank + 1, so rank 3 gives 7.
     */
    private static final int[] BUILD_DIAMETERS = {1, 3, 5, 7, 9, 11, 13, 15};
    /**
     * Rank 0 gives 1, then 4 doubling up to 256 at rank 7.
     */
    private static final int[] MINING_BLOCK_LIMITS = {1, 4, 8, 16, 32, 64, 128, 256};

    static {
        // Fails class loading if either stat's rank range stops matching the array length.
        // Otherwise some ranks would index past the arrays or never reach the last entries.
        if (SanctuaryStat.MINING.maxRank() != MAX_RANK
                || SanctuaryStat.BUILDING.maxRank() != MAX_RANK) {
            throw new IllegalStateException("Mining and building must expose Sanctuary ranks 0 through 7");
        }
    }

    private SanctuaryBulkActionLimits() {}

    public static int buildDiameter(int rank) {
        return BUILD_DIAMETERS[clampRank(rank)];
    }

    public static int buildRadius(int rank) {
        // Rank 7 gives a diameter of 15 and a radius of 7.
        return (buildDiameter(rank) - 1) / 2;
    }

    public static int miningBlockLimit(int rank) {
        return MINING_BLOCK_LIMITS[clampRank(rank)];
    }

    /** Group actions need at least rank 1. */
    public static boolean groupActionUnlocked(int rank) {
        return clampRank(rank) > 0;
    }

    /**
     * Clamps a requested rank into 1 through the unlocked rank, or returns 0
     * when nothing is unlocked.
     */
    public static int clampRequestedRank(int requestedRank, int unlockedRank) {
        int maximum = clampRank(unlockedRank);
        // With 5 unlocked, a request of 0 gives 1 and a request of 9 gives 5. With nothing
        // unlocked, the result is always 0.
        return maximum == 0 ? 0 : Math.clamp(requestedRank, 1, maximum);
    }

    public static int clampRank(int rank) {
        return Math.clamp(rank, MIN_RANK, MAX_RANK);
    }
}
