// Stand-in for Minecraft 26.1.2's RecipeBookCategories: the vanilla recipe book tabs that the mods name.
package net.minecraft.world.item.crafting;

public final class RecipeBookCategories {
    public static final RecipeBookCategory CRAFTING_MISC = new RecipeBookCategory();

    private RecipeBookCategories() {
    }
}
