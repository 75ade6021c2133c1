// Stand-in for Minecraft 26.1.2's ContainerInput: the kind of click a screen sends for a menu slot.
package net.minecraft.world.inventory;

public enum ContainerInput {
    PICKUP,
    QUICK_MOVE
}
