// Stand-in for Minecraft 26.1.2's WorldGenLevel: the level a feature places blocks into.
package net.minecraft.world.level;

public interface WorldGenLevel extends LevelAccessor {
    long getSeed();
}
