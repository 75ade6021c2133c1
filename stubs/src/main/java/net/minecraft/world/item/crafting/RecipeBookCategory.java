// Stand-in for Minecraft 26.1.2's RecipeBookCategory: a tab of the recipe book (the book is not rebuilt).
package net.minecraft.world.item.crafting;

public final class RecipeBookCategory {
}
