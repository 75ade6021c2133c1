// Stand-in for Minecraft 26.1.2's RandomSource: a seedable random number source.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    /**
     * Seeds from the nanosecond clock, while the game's RandomSource.create() takes its seed from
     * its own unique-seed generator.
     */
    static RandomSource create() {
        return create(System.nanoTime());
    }

    /** A value around mean, at most deviation away, more often near the mean (a triangular spread). */
    default double triangle(double mean, double deviation) {
        return mean + deviation * (nextDouble() - nextDouble());
    }

    static RandomSource create(long seed) {
        Random random = new Random(seed);
        return new RandomSource() {
            @Override
            public int nextInt() {
                return random.nextInt();
            }

            @Override
            public int nextInt(int bound) {
                return random.nextInt(bound);
            }

            @Override
            public long nextLong() {
                return random.nextLong();
            }

            @Override
            public boolean nextBoolean() {
                return random.nextBoolean();
            }

            @Override
            public float nextFloat() {
                return random.nextFloat();
            }

            @Override
            public double nextDouble() {
                return random.nextDouble();
            }

            @Override
            public double nextGaussian() {
                return random.nextGaussian();
            }
        };
    }

    int nextInt();

    int nextInt(int bound);

    /** From origin (inclusive) to bound (exclusive). */
    default int nextInt(int origin, int bound) {
        return origin + nextInt(bound - origin);
    }

    long nextLong();

    boolean nextBoolean();

    float nextFloat();

    double nextDouble();

    double nextGaussian();
}
