// Stand-in for Minecraft 26.1.2's WorldOptions: the seed helpers of world creation.
package net.minecraft.world.level.levelgen;

import java.util.OptionalLong;

import net.minecraft.util.RandomSource;

public final class WorldOptions {
    private WorldOptions() {
    }

    public static long randomSeed() {
        return RandomSource.create().nextLong();
    }

    /** Empty text gives no seed; a number is the seed itself; other text seeds by its hash. */
    public static OptionalLong parseSeed(String text) {
        String seed = text.trim();
        if (seed.isEmpty()) {
            return OptionalLong.empty();
        }
        try {
            return OptionalLong.of(Long.parseLong(seed));
        } catch (NumberFormatException exception) {
            return OptionalLong.of(seed.hashCode());
        }
    }
}
