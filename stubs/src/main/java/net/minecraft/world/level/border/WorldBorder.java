// Stand-in for Minecraft 26.1.2's WorldBorder: the level's edge, at the world limit (the stand-in never shrinks it).
package net.minecraft.world.level.border;

import net.minecraft.core.BlockPos;

public class WorldBorder {
    private static final int LIMIT = 29_999_984;

    public boolean isWithinBounds(BlockPos pos) {
        return Math.abs(pos.getX()) < LIMIT && Math.abs(pos.getZ()) < LIMIT;
    }
}
