// Stand-in for Minecraft 26.1.2's ClickType: the kind of click on a menu slot.
package net.minecraft.world.inventory;

public enum ClickType {
    PICKUP,
    QUICK_MOVE
}
