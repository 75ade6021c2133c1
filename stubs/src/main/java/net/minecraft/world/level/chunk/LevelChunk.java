// Stand-in for Minecraft 26.1.2's LevelChunk: a view of one 16x16 column range of a level (blocks live in the level).
package net.minecraft.world.level.chunk;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

public class LevelChunk {
    private final Level level;
    private final ChunkPos pos;

    public LevelChunk(Level level, ChunkPos pos) {
        this.level = level;
        this.pos = pos;
    }

    public ChunkPos getPos() {
        return pos;
    }

    public int getMinY() {
        return level.getMinY();
    }

    public BlockState getBlockState(BlockPos pos) {
        return level.getBlockState(pos);
    }

    /** Whether this is an empty placeholder chunk (see EmptyLevelChunk). */
    public boolean isEmpty() {
        return false;
    }

    /** The first y above the highest non-air block of the column at local x and z (the floor when none). */
    public int getHeight(Heightmap.Types type, int localX, int localZ) {
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        for (int y = level.getMaxY(); y >= level.getMinY(); y--) {
            if (!level.getBlockState(cursor.set(pos.getBlockX(localX), y, pos.getBlockZ(localZ))).isAir()) {
                return y + 1;
            }
        }
        return level.getMinY();
    }
}
