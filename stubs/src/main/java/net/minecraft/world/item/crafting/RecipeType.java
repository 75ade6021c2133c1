// Stand-in for Minecraft 26.1.2's RecipeType: the kind of a recipe, registered under its id.
package net.minecraft.world.item.crafting;

public interface RecipeType<T extends Recipe<?>> {
    RecipeType<CraftingRecipe> CRAFTING = register("crafting");

    static <T extends Recipe<?>> RecipeType<T> register(String name) {
        return net.minecraft.core.Registry.register(net.minecraft.core.registries.BuiltInRegistries.RECIPE_TYPE,
                net.minecraft.resources.Identifier.withDefaultNamespace(name), new RecipeType<T>() {
                    @Override
                    public String toString() {
                        return name;
                    }
                });
    }
}
