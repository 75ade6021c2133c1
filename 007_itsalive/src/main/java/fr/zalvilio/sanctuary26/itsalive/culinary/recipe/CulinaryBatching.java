/*
 * Finds how many batches fit: output room divided by result size, capped by the smallest matched
 * stack; returns 0 if nothing matched or even one result won't fit.
 */
package fr.zalvilio.sanctuary26.itsalive.culinary.recipe;

public final class CulinaryBatching {
    private CulinaryBatching() {
    }

    public static int maximumBatchCount(final int[] matchedCounts, final int resultCount, final int availableOutputSpace) {
        if (matchedCounts.length == 0 || resultCount <= 0 || availableOutputSpace < resultCount) {
            return 0;
        }

        // Example: matched counts {3, 5}, result size 2 and space 7 give 7 / 2 = 3, then min(3, 3)
        // = 3 and min(3, 5) = 3, so 3 batches.
        int batches = availableOutputSpace / resultCount;
        for (final int matchedCount : matchedCounts) {
            batches = Math.min(batches, Math.max(0, matchedCount));
        }

        return Math.max(0, batches);
    }
}
