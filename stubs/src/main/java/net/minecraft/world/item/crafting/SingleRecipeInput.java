// Stand-in for Minecraft 26.1.2's SingleRecipeInput: one stack as a recipe's input.
package net.minecraft.world.item.crafting;

import net.minecraft.world.item.ItemStack;

public record SingleRecipeInput(ItemStack item) implements RecipeInput {
    @Override
    public ItemStack getItem(int slot) {
        if (slot != 0) {
            throw new IllegalArgumentException("No item for index " + slot);
        }
        return item;
    }

    @Override
    public int size() {
        return 1;
    }
}
