// Stand-in for Minecraft 26.1.2's UniformInt: an integer drawn evenly from min to max, both included.
package net.minecraft.util.valueproviders;

import net.minecraft.util.RandomSource;

public record UniformInt(int getMinValue, int getMaxValue) implements IntProvider {
    public static UniformInt of(int min, int max) {
        if (max < min) {
            throw new IllegalArgumentException("Max must be at least min, min_inclusive: " + min + ", max_inclusive: " + max);
        }
        return new UniformInt(min, max);
    }

    @Override
    public int sample(RandomSource random) {
        return getMinValue + random.nextInt(getMaxValue - getMinValue + 1);
    }
}
