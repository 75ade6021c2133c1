// Stand-in for Minecraft 26.1.2's ItemModelResolver: fills an item render state for a stack (models are not rebuilt).
package net.minecraft.client.renderer.item;

import net.minecraft.world.entity.ItemOwner;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemModelResolver {
    public void updateForTopItem(ItemStackRenderState state, ItemStack stack, ItemDisplayContext displayContext, Level level,
            ItemOwner owner, int seed) {
        state.clear();
        if (!stack.isEmpty()) {
            state.set(stack, displayContext);
        }
    }
}
