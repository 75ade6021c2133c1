// Stand-in for Minecraft 26.1.2's RandomState: the seeded noises of one generator settings (its climate sampler, and its density functions' noises made from the seed).
package net.minecraft.world.level.levelgen;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.biome.Climate;

public record RandomState(ResourceKey<NoiseGeneratorSettings> settings, long seed) {
    public static RandomState create(RegistryAccess registries, ResourceKey<NoiseGeneratorSettings> settings, long seed) {
        return new RandomState(settings, seed);
    }

    public Climate.Sampler sampler() {
        return new Climate.Sampler(seed);
    }

    /** The density function with each of its noises made from this seed (the visitor that the game's RandomState runs). */
    public DensityFunction wire(DensityFunction function) {
        return function.mapChildren(child -> child instanceof DensityFunctions.Noise noise ? noise.withSeed(seed) : child);
    }
}
