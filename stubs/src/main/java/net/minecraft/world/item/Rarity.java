// Stand-in for Minecraft 26.1.2's Rarity: how rare an item is shown to be.
package net.minecraft.world.item;

public enum Rarity {
    COMMON, UNCOMMON, RARE, EPIC
}
