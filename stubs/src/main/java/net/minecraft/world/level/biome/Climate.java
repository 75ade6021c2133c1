// Stand-in for Minecraft 26.1.2's Climate: climate noise is not rebuilt; the sampler type that biome sources take, and the parameter points and lists that map climates to biomes.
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

    /** What climate noises would be seeded with; the stand-in's biome sources do not sample noise. */
    public record Sampler(long seed) {
    }

    /** A range of one climate value, quantized (1.0 is 10000). */
    public record Parameter(long min, long max) {
        public static Parameter span(float min, float max) {
            return new Parameter(quantizeCoord(min), quantizeCoord(max));
        }
    }

    /** Where a biome sits in climate space. */
    public record ParameterPoint(Parameter temperature, Parameter humidity, Parameter continentalness,
            Parameter erosion, Parameter depth, Parameter weirdness, long offset) {
    }

    /** The biomes of a source with their points, in order. */
    public record ParameterList<T>(List<Pair<ParameterPoint, T>> values) {
    }
}
