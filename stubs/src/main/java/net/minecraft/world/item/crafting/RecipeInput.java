// Stand-in for Minecraft 26.1.2's RecipeInput: the items a recipe is matched against.
package net.minecraft.world.item.crafting;

import net.minecraft.world.item.ItemStack;

public interface RecipeInput {
    ItemStack getItem(int slot);

    int size();

    default boolean isEmpty() {
        for (int slot = 0; slot < size(); slot++) {
            if (!getItem(slot).isEmpty()) {
                return false;
            }
        }
        return true;
    }
}
