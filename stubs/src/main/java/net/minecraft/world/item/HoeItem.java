// Stand-in for Minecraft 26.1.2's HoeItem: a hoe of a tool material.
package net.minecraft.world.item;

import net.minecraft.tags.BlockTags;

public class HoeItem extends Item {
    public HoeItem(ToolMaterial material, float attackDamage, float attackSpeed, Properties properties) {
        super(properties.tool(material, BlockTags.MINEABLE_WITH_HOE, attackDamage, attackSpeed));
    }
}
