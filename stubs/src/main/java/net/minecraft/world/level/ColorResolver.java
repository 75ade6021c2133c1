// Stand-in for Minecraft 26.1.2's ColorResolver: a biome's colour at a position (grass, foliage, water...).
package net.minecraft.world.level;

import net.minecraft.world.level.biome.Biome;

@FunctionalInterface
public interface ColorResolver {
    int getColor(Biome biome, double x, double z);
}
