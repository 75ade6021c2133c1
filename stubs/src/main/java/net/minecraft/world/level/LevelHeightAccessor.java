// Stand-in for Minecraft 26.1.2's LevelHeightAccessor: the lowest and highest y of a level.
package net.minecraft.world.level;

public interface LevelHeightAccessor {
    int getMinY();

    /** The highest buildable y, inclusive. */
    int getMaxY();
}
