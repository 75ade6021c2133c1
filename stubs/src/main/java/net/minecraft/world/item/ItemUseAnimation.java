// Stand-in for Minecraft 26.1.2's ItemUseAnimation: how a player holds an item in use (animations are not drawn).
package net.minecraft.world.item;

public enum ItemUseAnimation {
    NONE, EAT, DRINK, BLOCK, BOW, SPEAR, CROSSBOW, SPYGLASS, TOOT_HORN, BRUSH, BUNDLE
}
