// Stand-in for Minecraft 26.1.2's ServerChunkCache: a server level's chunk source, here only its generator.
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
}
