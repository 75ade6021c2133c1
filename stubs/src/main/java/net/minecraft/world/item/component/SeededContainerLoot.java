// Stand-in for Minecraft 26.1.2's SeededContainerLoot: only the members that the mods call.
package net.minecraft.world.item.component;

public record SeededContainerLoot() {
}
