// Stand-in for Minecraft 26.1.2's BiomeSource: what answers the biome at a point of a generated level.
package net.minecraft.world.level.biome;

import java.util.Set;

import net.minecraft.core.Holder;

public abstract class BiomeSource {
    /** The biome at quarter-resolution coordinates (block >> 2). */
    public abstract Holder<Biome> getNoiseBiome(int quartX, int quartY, int quartZ, Climate.Sampler sampler);

    /** Every biome this source can answer. */
    public abstract Set<Holder<Biome>> possibleBiomes();
}
