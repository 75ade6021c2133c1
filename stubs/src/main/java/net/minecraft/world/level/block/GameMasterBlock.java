// Stand-in for Minecraft 26.1.2's GameMasterBlock: marks blocks only operators may place (command blocks, jigsaws, ...).
package net.minecraft.world.level.block;

public interface GameMasterBlock {
}
