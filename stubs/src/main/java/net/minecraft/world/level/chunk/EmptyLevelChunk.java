// Stand-in for Minecraft 26.1.2's EmptyLevelChunk: the placeholder for a chunk that is not there.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;

public class EmptyLevelChunk extends LevelChunk {
    public EmptyLevelChunk(Level level, ChunkPos pos) {
        super(level, pos);
    }

    @Override
    public boolean isEmpty() {
        return true;
    }
}
