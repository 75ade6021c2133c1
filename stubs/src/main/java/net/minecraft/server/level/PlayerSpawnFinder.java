// Stand-in for Minecraft 26.1.2's PlayerSpawnFinder: finds a standing spot in a chunk.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;

public final class PlayerSpawnFinder {
    private PlayerSpawnFinder() {
    }

    /** The first column (from the chunk's corner) whose top solid block has two air blocks above; null if none. */
    public static BlockPos getSpawnPosInChunk(ServerLevel level, ChunkPos chunk) {
        int top = level.getMinY() + level.getHeight() - 1;
        for (int dx = 0; dx < 16; dx++) {
            for (int dz = 0; dz < 16; dz++) {
                int x = chunk.getMinBlockX() + dx;
                int z = chunk.getMinBlockZ() + dz;
                for (int y = top - 1; y > level.getMinY(); y--) {
                    if (!level.getBlockState(new BlockPos(x, y - 1, z)).isAir()) {
                        if (level.getBlockState(new BlockPos(x, y, z)).isAir()
                                && level.getBlockState(new BlockPos(x, y + 1, z)).isAir()) {
                            return new BlockPos(x, y, z);
                        }
                        break;
                    }
                }
            }
        }
        return null;
    }
}
