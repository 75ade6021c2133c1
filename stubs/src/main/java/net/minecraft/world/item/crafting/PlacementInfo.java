// Stand-in for Minecraft 26.1.2's PlacementInfo: the ingredients a recipe places in a grid.
package net.minecraft.world.item.crafting;

import java.util.List;

public final class PlacementInfo {
    public static final PlacementInfo NOT_PLACEABLE = new PlacementInfo(List.of());
    private final List<Ingredient> ingredients;

    private PlacementInfo(List<Ingredient> ingredients) {
        this.ingredients = List.copyOf(ingredients);
    }

    public static PlacementInfo create(Ingredient ingredient) {
        return new PlacementInfo(List.of(ingredient));
    }

    public static PlacementInfo create(List<Ingredient> ingredients) {
        return new PlacementInfo(ingredients);
    }

    public List<Ingredient> ingredients() {
        return ingredients;
    }
}
