/*
 * Registers the culinary process serializer and recipe type once and offers server-side lookups
 * over them. initialize() must run before type() or serializer(), which otherwise throw, while the
 * lookup methods return empty or false as long as the type is unset. find() leaves full matching
 * to the level's recipe access. acceptsIngredient() and acceptsPartial() scan every loaded recipe
 * for the given appliance to tell whether a stack or a set of slots could still lead to a recipe.
 */
package fr.zalvilio.sanctuary26.itsalive.culinary.recipe;

import fr.zalvilio.sanctuary26.itsalive.ItsAliveMod;
import fr.zalvilio.sanctuary26.itsalive.culinary.CulinaryAppliance;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;

public final class CulinaryRecipeTypes {
    private static RecipeType<CulinaryProcessRecipe> type;
    private static RecipeSerializer<CulinaryProcessRecipe> serializer;

    private CulinaryRecipeTypes() {
    }

    /**
     * Synchronized and guarded by the type field, so repeat calls register nothing twice; the
     * serializer and the type share the same id.
     */
    public static synchronized void initialize() {
        if (type != null) {
            return;
        }

        serializer = Registry.register(
            BuiltInRegistries.RECIPE_SERIALIZER,
            ItsAliveMod.id("culinary_process"),
            new RecipeSerializer<>(CulinaryProcessRecipe.MAP_CODEC, CulinaryProcessRecipe.STREAM_CODEC)
        );
        type = Registry.register(
            BuiltInRegistries.RECIPE_TYPE,
            ItsAliveMod.id("culinary_process"),
            new RecipeType<CulinaryProcessRecipe>() {
                // Gives the type's id as its text form.
                @Override
                public String toString() {
                    return "itsalive:culinary_process";
                }
            }
        );
    }

    public static RecipeType<CulinaryProcessRecipe> type() {
        if (type == null) {
            throw new IllegalStateException("CulinaryRecipeTypes.initialize() was not called");
        }
        return type;
    }

    public static RecipeSerializer<CulinaryProcessRecipe> serializer() {
        if (serializer == null) {
            throw new IllegalStateException("CulinaryRecipeTypes.initialize() was not called");
        }
        return serializer;
    }

    public static Optional<RecipeHolder<CulinaryProcessRecipe>> find(final ServerLevel level, final CulinaryRecipeInput input) {
        return type == null ? Optional.empty() : level.recipeAccess().getRecipeFor(type, input, level);
    }

    /**
     * True when any recipe for this appliance has an ingredient that accepts the stack on its own,
     * without regard to what else the slots hold; each call scans every recipe.
     */
    public static boolean acceptsIngredient(final ServerLevel level, final CulinaryAppliance appliance, final ItemStack stack) {
        if (type == null || stack.isEmpty()) {
            return false;
        }

        return level.getServer().getRecipeManager().getRecipes().stream()
            .map(RecipeHolder::value)
            .filter(CulinaryProcessRecipe.class::isInstance)
            .map(CulinaryProcessRecipe.class::cast)
            .anyMatch(recipe -> recipe.appliance() == appliance
                && recipe.ingredients().stream().anyMatch(ingredient -> ingredient.test(stack)));
    }

    /**
     * True when at least one recipe for the appliance can still take every current stack;
     * all-empty slots make this true as soon as the appliance has any recipe.
     */
    public static boolean acceptsPartial(final ServerLevel level, final CulinaryAppliance appliance,
                                         final List<ItemStack> slots) {
        if (type == null) {
            return false;
        }
        return level.getServer().getRecipeManager().getRecipes().stream()
            .map(RecipeHolder::value)
            .filter(CulinaryProcessRecipe.class::isInstance)
            .map(CulinaryProcessRecipe.class::cast)
            .anyMatch(recipe -> recipe.appliance() == appliance && recipe.acceptsPartial(slots));
    }
}
