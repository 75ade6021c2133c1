// Stand-in for Minecraft 26.1.2's PerlinSimplexNoise: smooth 2D noise in -1..1 (value noise on a seeded lattice, not the game's octaves).
package net.minecraft.world.level.levelgen.synth;

public class PerlinSimplexNoise {
    private final long seed;

    public PerlinSimplexNoise(long seed) {
        this.seed = seed;
    }

    /** The noise at (x, z): lattice values blended with a smoothstep between the four corners around the point. */
    public double getValue(double x, double z, boolean useNoiseOffsets) {
        long cellX = (long) Math.floor(x);
        long cellZ = (long) Math.floor(z);
        double fx = smooth(x - cellX);
        double fz = smooth(z - cellZ);
        double north = lerp(fx, lattice(cellX, cellZ), lattice(cellX + 1, cellZ));
        double south = lerp(fx, lattice(cellX, cellZ + 1), lattice(cellX + 1, cellZ + 1));
        return lerp(fz, north, south);
    }

    private double lattice(long x, long z) {
        return lattice(seed, x, z);
    }

    /** The seeded lattice value at (x, z), in -1..1. */
    static double lattice(long seed, long x, long z) {
        long hash = seed ^ x * 0x9E3779B97F4A7C15L ^ z * 0xC2B2AE3D27D4EB4FL;
        hash = (hash ^ hash >>> 31) * 0xBF58476D1CE4E5B9L;
        hash ^= hash >>> 29;
        return (hash >>> 11) * 0x1.0p-53 * 2.0D - 1.0D;
    }

    static double smooth(double value) {
        return value * value * (3.0D - 2.0D * value);
    }

    static double lerp(double delta, double start, double end) {
        return start + delta * (end - start);
    }
}
