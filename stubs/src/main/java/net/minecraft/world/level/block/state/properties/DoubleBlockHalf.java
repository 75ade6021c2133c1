// Stand-in for Minecraft 26.1.2's DoubleBlockHalf: the lower or upper half of a two-block plant or door.
package net.minecraft.world.level.block.state.properties;

public enum DoubleBlockHalf {
    UPPER,
    LOWER
}
