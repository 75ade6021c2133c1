// Stand-in for Minecraft 26.1.2's ThrownItemRenderState: a plain object with the fields that the mods touch.
package net.minecraft.client.renderer.entity.state;

import net.minecraft.world.item.ItemStack;

public class ThrownItemRenderState extends EntityRenderState {
    public ItemStack item = ItemStack.EMPTY;
}
