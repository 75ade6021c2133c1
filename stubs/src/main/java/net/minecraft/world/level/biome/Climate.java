// Stand-in for Minecraft 26.1.2's Climate: the sampler that biome sources take (seeded smooth noise, not the game's router), and the parameter points and lists that map climates to biomes.
package net.minecraft.world.level.biome;

import java.util.List;

import com.mojang.datafixers.util.Pair;

public final class Climate {
    private static final float QUANTIZATION_FACTOR = 10000.0F;

    private Climate() {
    }

    public static long quantizeCoord(float coord) {
        return (long) (coord * QUANTIZATION_FACTOR);
    }

    public static float unquantizeCoord(long coord) {
        return coord / QUANTIZATION_FACTOR;
    }

    /** The climate noises of a world seed. */
    public record Sampler(long seed) {
        /**
         * The climate at a block, quantized: temperature, humidity, continentalness, erosion and weirdness from seeded
         * smooth noise (cells of about 256 to 1024 blocks), depth from the height (0 at y 63, 1 at y -65).
         */
        public long[] sample(int x, int y, int z) {
            long[] values = new long[6];
            for (int index = 0; index < 6; index++) {
                values[index] = index == 4 ? quantizeCoord(Math.max(0.0F, (63 - y) / 128.0F))
                        : quantizeCoord((float) Math.max(-1.0, Math.min(1.0, 1.6 * net.minecraft.world.level.levelgen.synth.NormalNoise
                                .create(seed + index * 0x5DEECE66DL, CLIMATE_OCTAVES).getValue(x, 0.0, z))));
            }
            return values;
        }
    }

    private static final net.minecraft.world.level.levelgen.synth.NormalNoise.NoiseParameters CLIMATE_OCTAVES =
            new net.minecraft.world.level.levelgen.synth.NormalNoise.NoiseParameters(-10, List.of(1.0, 1.0, 0.5));

    /** A range of one climate value, quantized (1.0 is 10000). */
    public record Parameter(long min, long max) {
        public static Parameter span(float min, float max) {
            return new Parameter(quantizeCoord(min), quantizeCoord(max));
        }
    }

    /** Where a biome sits in climate space. */
    public record ParameterPoint(Parameter temperature, Parameter humidity, Parameter continentalness,
            Parameter erosion, Parameter depth, Parameter weirdness, long offset) {
        /** How far a sampled climate (temperature, humidity, continentalness, erosion, depth, weirdness) lies outside this point's ranges, squared and summed with the offset's. */
        public long fitness(long[] target) {
            Parameter[] parameters = {temperature, humidity, continentalness, erosion, depth, weirdness};
            long sum = offset * offset;
            for (int index = 0; index < parameters.length; index++) {
                long outside = Math.max(0L, Math.max(parameters[index].min() - target[index], target[index] - parameters[index].max()));
                sum += outside * outside;
            }
            return sum;
        }
    }

    /** The biomes of a source with their points, in order. */
    public record ParameterList<T>(List<Pair<ParameterPoint, T>> values) {
    }
}
