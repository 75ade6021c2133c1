// Stand-in for Minecraft 26.1.2's Climate: climate noise is not rebuilt; only the sampler type that biome sources take.
package net.minecraft.world.level.biome;

public final class Climate {
    private Climate() {
    }

    /** What climate noises would be seeded with; the stand-in's biome sources do not sample noise. */
    public record Sampler(long seed) {
    }
}
