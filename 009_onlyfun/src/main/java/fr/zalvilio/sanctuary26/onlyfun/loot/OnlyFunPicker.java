/*
 * Picks one element from a list at random, with odds proportional to a caller-supplied weight.
 */
package fr.zalvilio.sanctuary26.onlyfun.loot;

import java.util.List;
import java.util.function.ToDoubleFunction;

import net.minecraft.util.RandomSource;

public final class OnlyFunPicker {
    private OnlyFunPicker() {
    }

    public static <T> T pick(List<T> values, RandomSource random, ToDoubleFunction<T> weight) {
        double total = 0.0D;
        // Negative weights count as zero, so they neither shrink the total nor get picked in the
        // scan below.
        for (T value : values) total += Math.max(0.0D, weight.applyAsDouble(value));
        if (values.isEmpty() || total <= 0.0D) throw new IllegalStateException("No weighted outcome available");
        // Subtracts weights in list order until the roll goes negative; with weights 3 and 1 and a
        // roll of 3.5, the first pass leaves 0.5 and the second leaves -0.5, so the second element
        // wins.
        double roll = random.nextDouble() * total;
        for (T value : values) {
            roll -= Math.max(0.0D, weight.applyAsDouble(value));
            if (roll < 0.0D) return value;
        }
        // Reached only if floating-point rounding keeps the roll from going below zero.
        return values.getLast();
    }
}
