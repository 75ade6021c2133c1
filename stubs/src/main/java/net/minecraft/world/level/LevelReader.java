// Stand-in for Minecraft 26.1.2's LevelReader: a level that can be read (blocks, biomes, heights).
package net.minecraft.world.level;

public interface LevelReader extends BlockGetter {
}
