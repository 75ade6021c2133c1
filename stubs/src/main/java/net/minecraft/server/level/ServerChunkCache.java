// Stand-in for Minecraft 26.1.2's ServerChunkCache: a server level's chunk source: its generator, which generates each chunk the first time the level loads it.
package net.minecraft.server.level;

import net.minecraft.world.level.chunk.ChunkGenerator;

public class ServerChunkCache {
    private final ChunkGenerator generator;
    private ServerLevel level;

    public ServerChunkCache(ChunkGenerator generator) {
        this.generator = generator;
    }

    public ServerChunkCache(ServerLevel level, ChunkGenerator generator) {
        this(generator);
        this.level = level;
    }

    /** The chunk, if loaded: every chunk of a stand-in level is. */
    public net.minecraft.world.level.chunk.LevelChunk getChunkNow(int chunkX, int chunkZ) {
        return level == null ? null : new net.minecraft.world.level.chunk.LevelChunk(level, new net.minecraft.world.level.ChunkPos(chunkX, chunkZ));
    }

    public ChunkGenerator getGenerator() {
        return generator;
    }

    private final java.util.Set<Long> filled = new java.util.HashSet<>();
    private final java.util.Set<Long> loaded = new java.util.HashSet<>();
    private boolean generating;

    /**
     * Loads the chunk: the first time, generates it as the game's steps do (the terrain and carvers of it and of its
     * eight neighbours, then its biomes' features by step, then the structures that its structure sets start there),
     * then fires CHUNK_LOAD. Blocks read or written while a chunk generates load no other chunk.
     */
    public void load(int chunkX, int chunkZ) {
        net.minecraft.world.level.ChunkPos pos = new net.minecraft.world.level.ChunkPos(chunkX, chunkZ);
        if (level == null || generating || !loaded.add(pos.pack())) {
            return;
        }
        generating = true;
        try {
            for (int dx = -1; dx <= 1; dx++) {
                for (int dz = -1; dz <= 1; dz++) {
                    net.minecraft.world.level.ChunkPos around = new net.minecraft.world.level.ChunkPos(chunkX + dx, chunkZ + dz);
                    if (filled.add(around.pack())) {
                        generator.fillFromNoise(level, around);
                        generator.applyCarvers(level, around);
                    }
                }
            }
            generator.applyBiomeDecoration(level, pos);
            generator.createStructures(level, level.structureManager(), pos);
        } finally {
            generating = false;
        }
        net.fabricmc.fabric.api.event.lifecycle.v1.ServerChunkEvents.CHUNK_LOAD.invoker()
                .onChunkLoad(level, new net.minecraft.world.level.chunk.LevelChunk(level, pos), true);
    }
}
