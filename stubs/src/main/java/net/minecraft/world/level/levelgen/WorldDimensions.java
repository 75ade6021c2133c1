// Stand-in for Minecraft 26.1.2's WorldDimensions: the dimensions of a world being created (the overworld's generator).
package net.minecraft.world.level.levelgen;

import net.minecraft.world.level.chunk.ChunkGenerator;

public record WorldDimensions(ChunkGenerator overworld) {
}
