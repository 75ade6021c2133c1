// Stand-in for Minecraft 26.1.2's ToolMaterial: what tools of a material can mine, their durability, speed, damage, enchantability and repair items.
package net.minecraft.world.item;

import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;

public record ToolMaterial(TagKey<Block> incorrectBlocksForDrops, int durability, float speed, float attackDamageBonus,
        int enchantmentValue, TagKey<Item> repairItems) {
}
