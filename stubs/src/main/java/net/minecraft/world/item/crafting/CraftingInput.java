// Stand-in for Minecraft 26.1.2's CraftingInput: the stacks of a crafting grid.
package net.minecraft.world.item.crafting;

import java.util.List;

import net.minecraft.world.item.ItemStack;

public final class CraftingInput implements RecipeInput {
    public static final CraftingInput EMPTY = new CraftingInput(0, 0, List.of());
    private final int width;
    private final int height;
    private final List<ItemStack> items;

    private CraftingInput(int width, int height, List<ItemStack> items) {
        this.width = width;
        this.height = height;
        this.items = List.copyOf(items);
    }

    public static CraftingInput of(int width, int height, List<ItemStack> items) {
        // Unlike the game, this does not trim empty rows and columns, nor give EMPTY for an
        // all-empty grid.
        return width == 0 || height == 0 ? EMPTY : new CraftingInput(width, height, items);
    }

    public int width() {
        return width;
    }

    public int height() {
        return height;
    }

    public List<ItemStack> items() {
        return items;
    }

    @Override
    public ItemStack getItem(int slot) {
        return items.get(slot);
    }

    @Override
    public int size() {
        return items.size();
    }
}
