// Stand-in for Minecraft 26.1.2's RecipeManager: the recipes loaded from data/NS/recipe/PATH.json through the
// serializer that each file's "type" names, found by type and input.
package net.minecraft.world.item.crafting;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import com.google.gson.JsonObject;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.JsonOps;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

public class RecipeManager {
    static {
        // The vanilla serializers are registered with the game's registries.
        ShapelessRecipe.SERIALIZER.getClass();
    }

    private final Map<ResourceKey<Recipe<?>>, RecipeHolder<?>> recipes = new LinkedHashMap<>();

    /** Decodes one recipe file: its "type" names the serializer whose codec reads the rest. */
    public static DataResult<Recipe<?>> decode(JsonObject json) {
        Identifier type = json.has("type") ? Identifier.tryParse(json.get("type").getAsString()) : null;
        RecipeSerializer<?> serializer = type == null ? null : BuiltInRegistries.RECIPE_SERIALIZER.getValue(type);
        if (serializer == null) {
            return DataResult.error(() -> "Unknown recipe type " + json.get("type"));
        }
        return serializer.codec().codec().parse(JsonOps.INSTANCE, json).map(recipe -> recipe);
    }

    /** Replaces the recipes by those of the files (id to JSON); a file that does not decode is skipped and logged. */
    public void load(Map<Identifier, JsonObject> files) {
        recipes.clear();
        files.forEach((id, json) -> {
            DataResult<Recipe<?>> recipe = decode(json);
            if (recipe.isSuccess()) {
                ResourceKey<Recipe<?>> key = ResourceKey.create(Registries.RECIPE, id);
                recipes.put(key, new RecipeHolder<>(key, recipe.getOrThrow()));
            } else {
                System.err.println("Couldn't parse recipe " + id + ": " + recipe.errorMessage().orElse(""));
            }
        });
    }

    public Collection<RecipeHolder<?>> getRecipes() {
        return List.copyOf(recipes.values());
    }

    public Optional<RecipeHolder<?>> byKey(ResourceKey<Recipe<?>> key) {
        return Optional.ofNullable(recipes.get(key));
    }

    /** The first recipe of the type (in load order) that matches the input. */
    @SuppressWarnings("unchecked")
    public <I extends RecipeInput, T extends Recipe<I>> Optional<RecipeHolder<T>> getRecipeFor(RecipeType<T> type, I input,
            Level level) {
        for (RecipeHolder<?> holder : recipes.values()) {
            if (holder.value().getType() == type && ((T) holder.value()).matches(input, level)) {
                return Optional.of((RecipeHolder<T>) holder);
            }
        }
        return Optional.empty();
    }

    public static <I extends RecipeInput, T extends Recipe<I>> CachedCheck<I, T> createCheck(RecipeType<T> type) {
        return (input, level) -> level.recipeAccess().getRecipeFor(type, input, level);
    }

    /** A lookup of one recipe type (the game caches the last match; the stand-in asks each time). */
    @FunctionalInterface
    public interface CachedCheck<I extends RecipeInput, T extends Recipe<I>> {
        Optional<RecipeHolder<T>> getRecipeFor(I input, ServerLevel level);
    }
}
