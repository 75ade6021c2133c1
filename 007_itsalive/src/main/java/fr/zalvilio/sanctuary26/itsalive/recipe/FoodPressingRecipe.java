/*
 * Defines a single-input recipe type whose data and network codecs both come from the
 * SingleItemRecipe helpers, built on the three-argument constructor. The serializer pairs those
 * two codecs, and getSerializer and getType return the shared static instances. Every recipe
 * reports an empty group, no recipe displays and the CRAFTING_MISC book category.
 */
package fr.zalvilio.sanctuary26.itsalive.recipe;

import com.mojang.serialization.MapCodec;

import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeBookCategories;
import net.minecraft.world.item.crafting.RecipeBookCategory;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SingleItemRecipe;
import net.minecraft.world.item.crafting.display.RecipeDisplay;

public final class FoodPressingRecipe extends SingleItemRecipe {
    public static final String ID = "itsalive:food_pressing";
    /**
     * The anonymous type overrides only toString, which returns ID; every recipe of this class
     * returns this one instance from getType.
     */
    public static final RecipeType<FoodPressingRecipe> TYPE = new RecipeType<>() {
        @Override
        public String toString() {
            return ID;
        }
    };

    /**
     * Both codecs are built from the constructor reference, so the constructor must keep its
     * (commonInfo, input, result) parameters.
     */
    public static final MapCodec<FoodPressingRecipe> MAP_CODEC =
            simpleMapCodec(FoodPressingRecipe::new);
    public static final StreamCodec<RegistryFriendlyByteBuf, FoodPressingRecipe> STREAM_CODEC =
            simpleStreamCodec(FoodPressingRecipe::new);
    public static final RecipeSerializer<FoodPressingRecipe> SERIALIZER =
            new RecipeSerializer<>(MAP_CODEC, STREAM_CODEC);

    public FoodPressingRecipe(CommonInfo commonInfo, Ingredient input, ItemStackTemplate result) {
        super(commonInfo, input, result);
    }

    @Override
    public RecipeSerializer<FoodPressingRecipe> getSerializer() {
        return SERIALIZER;
    }

    @Override
    public RecipeType<FoodPressingRecipe> getType() {
        return TYPE;
    }

    @Override
    public String group() {
        return "";
    }

    @Override
    public List<RecipeDisplay> display() {
        // Returns no recipe displays, so nothing that reads display() has anything to show for
        // this recipe.
        return List.of();
    }

    @Override
    public RecipeBookCategory recipeBookCategory() {
        return RecipeBookCategories.CRAFTING_MISC;
    }
}
