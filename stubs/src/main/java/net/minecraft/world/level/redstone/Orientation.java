// Stand-in for Minecraft 26.1.2's Orientation: the way a neighbour update travels (the stand-in sends none: null).
package net.minecraft.world.level.redstone;

public final class Orientation {
    private Orientation() {
    }
}
