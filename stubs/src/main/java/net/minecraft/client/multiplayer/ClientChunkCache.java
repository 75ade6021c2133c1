// Stand-in for Minecraft 26.1.2's ClientChunkCache: the chunks the client has loaded, i.e. those within render distance.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.level.chunk.LevelChunk;

public class ClientChunkCache {
    private final ClientLevel level;

    public ClientChunkCache(ClientLevel level) {
        this.level = level;
    }

    /** The loaded chunk, or null; the client never loads one on request. */
    public LevelChunk getChunk(int chunkX, int chunkZ, ChunkStatus status, boolean load) {
        return level.hasChunk(chunkX, chunkZ) ? level.getChunk(chunkX, chunkZ) : null;
    }

    public int getLoadedChunksCount() {
        int side = Minecraft.getInstance().options.renderDistance().get() * 2 + 1;
        return Minecraft.getInstance().player == null ? 0 : side * side;
    }
}
