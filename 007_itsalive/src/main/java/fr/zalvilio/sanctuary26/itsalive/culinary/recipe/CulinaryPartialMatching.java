/*
 * Decides by backtracking whether each row, a stack, can be given its own column, an ingredient,
 * that the boolean matrix marks compatible, with no column used twice.
 */
package fr.zalvilio.sanctuary26.itsalive.culinary.recipe;

public final class CulinaryPartialMatching {
    private CulinaryPartialMatching() {
    }

    public static boolean canAssignDistinctIngredients(final boolean[][] compatibility) {
        if (compatibility.length == 0) {
            return true;
        }
        final int ingredientCount = compatibility[0].length;
        // More rows than columns can never pair off one-to-one, so this returns false before the
        // row lengths are even checked.
        if (compatibility.length > ingredientCount) {
            return false;
        }
        for (final boolean[] row : compatibility) {
            if (row.length != ingredientCount) {
                throw new IllegalArgumentException("Compatibility matrix must be rectangular");
            }
        }
        return assign(compatibility, 0, new boolean[ingredientCount]);
    }

    /**
     * Tries each free, compatible ingredient for this stack, recurses to the next stack, and frees
     * the ingredient again if the rest cannot be placed; passing the last row means every stack
     * was placed.
     */
    private static boolean assign(final boolean[][] compatibility, final int stackIndex, final boolean[] usedIngredients) {
        if (stackIndex >= compatibility.length) {
            return true;
        }
        for (int ingredientIndex = 0; ingredientIndex < usedIngredients.length; ++ingredientIndex) {
            if (!usedIngredients[ingredientIndex] && compatibility[stackIndex][ingredientIndex]) {
                usedIngredients[ingredientIndex] = true;
                if (assign(compatibility, stackIndex + 1, usedIngredients)) {
                    return true;
                }
                usedIngredients[ingredientIndex] = false;
            }
        }
        return false;
    }
}
