// Stand-in for Minecraft 26.1.2's NormalNoise: seeded smooth 3D noise of octaves (first octave and amplitudes), about -1..1; value noise on a lattice, not the game's Perlin.
package net.minecraft.world.level.levelgen.synth;

import java.util.List;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

public final class NormalNoise {
    private final long seed;
    private final NoiseParameters parameters;
    private final double amplitudeSum;

    private NormalNoise(long seed, NoiseParameters parameters) {
        this.seed = seed;
        this.parameters = parameters;
        this.amplitudeSum = Math.max(1.0E-9, parameters.amplitudes().stream().mapToDouble(Math::abs).sum());
    }

    public static NormalNoise create(long seed, NoiseParameters parameters) {
        return new NormalNoise(seed, parameters);
    }

    /** The octaves summed, octave i at frequency 2^(firstOctave + i), weighted by its amplitude over all amplitudes. */
    public double getValue(double x, double y, double z) {
        double value = 0.0;
        for (int octave = 0; octave < parameters.amplitudes().size(); octave++) {
            double amplitude = parameters.amplitudes().get(octave);
            if (amplitude != 0.0) {
                double frequency = Math.pow(2.0, parameters.firstOctave() + octave);
                value += amplitude * octave(seed + octave * 0x632BE59BD9B4E019L, x * frequency, y * frequency, z * frequency);
            }
        }
        return value / amplitudeSum;
    }

    private static double octave(long seed, double x, double y, double z) {
        long cx = (long) Math.floor(x);
        long cy = (long) Math.floor(y);
        long cz = (long) Math.floor(z);
        double fx = smooth(x - cx);
        double fy = smooth(y - cy);
        double fz = smooth(z - cz);
        double[] corners = new double[8];
        for (int corner = 0; corner < 8; corner++) {
            corners[corner] = lattice(seed, cx + (corner & 1), cy + (corner >> 1 & 1), cz + (corner >> 2 & 1));
        }
        double y0 = lerp(fy, lerp(fx, corners[0], corners[1]), lerp(fx, corners[2], corners[3]));
        double y1 = lerp(fy, lerp(fx, corners[4], corners[5]), lerp(fx, corners[6], corners[7]));
        return lerp(fz, y0, y1);
    }

    private static double lattice(long seed, long x, long y, long z) {
        long hash = seed ^ x * 0x9E3779B97F4A7C15L ^ y * 0xD6E8FEB86659FD93L ^ z * 0xC2B2AE3D27D4EB4FL;
        hash = (hash ^ hash >>> 31) * 0xBF58476D1CE4E5B9L;
        hash ^= hash >>> 29;
        return (hash >>> 11) * 0x1.0p-53 * 2.0D - 1.0D;
    }

    private static double smooth(double value) {
        return value * value * (3.0D - 2.0D * value);
    }

    private static double lerp(double delta, double start, double end) {
        return start + delta * (end - start);
    }

    /** A noise's octaves, as data names them ("firstOctave", "amplitudes"). */
    public record NoiseParameters(int firstOctave, List<Double> amplitudes) {
        public static final Codec<NoiseParameters> DIRECT_CODEC = RecordCodecBuilder.create(instance -> instance.group(
                Codec.INT.fieldOf("firstOctave").forGetter(NoiseParameters::firstOctave),
                Codec.DOUBLE.listOf().fieldOf("amplitudes").forGetter(NoiseParameters::amplitudes))
                .apply(instance, NoiseParameters::new));
    }
}
