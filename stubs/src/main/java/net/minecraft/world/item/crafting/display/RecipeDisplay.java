// Stand-in for Minecraft 26.1.2's RecipeDisplay: how the recipe book shows a recipe (not rebuilt).
package net.minecraft.world.item.crafting.display;

public interface RecipeDisplay {
}
