// Stand-in for Minecraft 26.1.2's Enchantment: a registered enchantment (its effects are not rebuilt).
package net.minecraft.world.item.enchantment;

public final class Enchantment {
}
