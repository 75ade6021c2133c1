// Stand-in for Minecraft 26.1.2's IntProvider: a source of random integers in a range.
package net.minecraft.util.valueproviders;

import net.minecraft.util.RandomSource;

public interface IntProvider {
    int sample(RandomSource random);

    int getMinValue();

    int getMaxValue();
}
