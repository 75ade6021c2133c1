// Stand-in for Minecraft 26.1.2's NormalNoise: seeded smooth 3D noise of octaves (first octave and amplitudes), about -1..1; value noise on a lattice, not the game's Perlin.
package net.minecraft.world.level.levelgen.synth;

import static net.minecraft.world.level.levelgen.synth.PerlinSimplexNoise.lattice;
import static net.minecraft.world.level.levelgen.synth.PerlinSimplexNoise.lerp;
import static net.minecraft.world.level.levelgen.synth.PerlinSimplexNoise.smooth;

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

    /**
     * This stub seeds from a long; the game's create takes a RandomSource.
     */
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
        // This stub divides by the sum of the absolute amplitudes. The game instead sums two
        // octave sets, the second sampled at slightly scaled coordinates, and scales the result by
        // a factor derived from the octave span.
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
            corners[corner] = lattice(seed ^ (cy + (corner >> 1 & 1)) * 0xD6E8FEB86659FD93L, cx + (corner & 1), cz + (corner >> 2 & 1));
        }
        double y0 = lerp(fy, lerp(fx, corners[0], corners[1]), lerp(fx, corners[2], corners[3]));
        double y1 = lerp(fy, lerp(fx, corners[4], corners[5]), lerp(fx, corners[6], corners[7]));
        return lerp(fz, y0, y1);
    }

    /** A noise's octaves, as data names them ("firstOctave", "amplitudes"). */
    public record NoiseParameters(int firstOctave, List<Double> amplitudes) {
        public static final Codec<NoiseParameters> DIRECT_CODEC = RecordCodecBuilder.create(instance -> instance.group(
                Codec.INT.fieldOf("firstOctave").forGetter(NoiseParameters::firstOctave),
                Codec.DOUBLE.listOf().fieldOf("amplitudes").forGetter(NoiseParameters::amplitudes))
                .apply(instance, NoiseParameters::new));
    }
}
