// Stand-in for Minecraft 26.1.2's SlabType: a slab's bottom, top or double form.
package net.minecraft.world.level.block.state.properties;

public enum SlabType {
    TOP,
    BOTTOM,
    DOUBLE
}
