// Stand-in for Minecraft 26.1.2's LevelStem: a dimension's definition (its generator).
package net.minecraft.world.level.dimension;

import net.minecraft.world.level.chunk.ChunkGenerator;

public record LevelStem(ChunkGenerator generator) {
}
