// Stand-in for Minecraft 26.1.2's ItemDisplayContext: where an item is shown (hand, frame, gui, ...).
package net.minecraft.world.item;

public enum ItemDisplayContext {
    NONE,
    GUI,
    GROUND,
    FIXED
}
