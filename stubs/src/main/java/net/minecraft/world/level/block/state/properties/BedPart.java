// Stand-in for Minecraft 26.1.2's BedPart: the head or foot half of a bed.
package net.minecraft.world.level.block.state.properties;

public enum BedPart {
    HEAD, FOOT
}
