// Stand-in for Minecraft 26.1.2's ChunkGenerator: what fills a level's chunks (generation is not rebuilt).
package net.minecraft.world.level.chunk;

public abstract class ChunkGenerator {
}
