/*
 * Immutable recipe input that pairs an appliance with the slot stacks that recipes test.
 */
package fr.zalvilio.sanctuary26.itsalive.culinary.recipe;

import fr.zalvilio.sanctuary26.itsalive.culinary.CulinaryAppliance;

import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeInput;

public record CulinaryRecipeInput(CulinaryAppliance appliance, List<ItemStack> items) implements RecipeInput {
    public CulinaryRecipeInput {
        // Copies the list, so later changes by the caller don't alter the input; List.copyOf also
        // rejects null stacks.
        items = List.copyOf(items);
    }

    @Override
    public ItemStack getItem(final int slot) {
        return this.items.get(slot);
    }

    @Override
    public int size() {
        return this.items.size();
    }
}
