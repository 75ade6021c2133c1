// Stand-in for Minecraft 26.1.2's ItemUseAnimation: how a held item is shown while in use.
package net.minecraft.world.item;

public enum ItemUseAnimation {
    NONE, EAT, DRINK, BLOCK, BOW, SPEAR, SPYGLASS
}
