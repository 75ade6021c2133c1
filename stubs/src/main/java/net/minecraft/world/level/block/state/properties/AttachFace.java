// Stand-in for Minecraft 26.1.2's AttachFace: whether a button hangs on the floor, a wall or the ceiling.
package net.minecraft.world.level.block.state.properties;

public enum AttachFace {
    FLOOR,
    WALL,
    CEILING
}
