// Stand-in for Minecraft 26.1.2's ShapelessRecipe: a crafting recipe whose ingredients may lie anywhere in the grid.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.List;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.level.Level;

public class ShapelessRecipe implements CraftingRecipe {
    /**
     * Unlike the game's codec, this reads no "category" field, so a recipe file's category is
     * ignored.
     */
    public static final MapCodec<ShapelessRecipe> MAP_CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            CommonInfo.MAP_CODEC.forGetter(recipe -> recipe.commonInfo),
            Codec.STRING.optionalFieldOf("group", "").forGetter(ShapelessRecipe::group),
            ItemStackTemplate.CODEC.fieldOf("result").forGetter(recipe -> recipe.result),
            Ingredient.CODEC.listOf(1, 9).fieldOf("ingredients").forGetter(recipe -> recipe.ingredients))
            .apply(instance, ShapelessRecipe::new));
    public static final RecipeSerializer<ShapelessRecipe> SERIALIZER = net.minecraft.core.Registry.register(
            net.minecraft.core.registries.BuiltInRegistries.RECIPE_SERIALIZER,
            net.minecraft.resources.Identifier.withDefaultNamespace("crafting_shapeless"),
            new RecipeSerializer<>(MAP_CODEC, ByteBufCodecs.<RegistryFriendlyByteBuf, ShapelessRecipe>fromCodecWithRegistries(MAP_CODEC.codec())));

    private final CommonInfo commonInfo;
    private final String group;
    private final ItemStackTemplate result;
    private final List<Ingredient> ingredients;

    public ShapelessRecipe(CommonInfo commonInfo, String group, ItemStackTemplate result, List<Ingredient> ingredients) {
        this.commonInfo = commonInfo;
        this.group = group;
        this.result = result;
        this.ingredients = List.copyOf(ingredients);
    }

    /** Every ingredient takes one of the grid's stacks, and no stack is left over. */
    @Override
    public boolean matches(CraftingInput input, Level level) {
        List<ItemStack> stacks = new ArrayList<>(input.items().stream().filter(stack -> !stack.isEmpty()).toList());
        return stacks.size() == ingredients.size() && assign(0, stacks, new boolean[stacks.size()]);
    }

    private boolean assign(int index, List<ItemStack> stacks, boolean[] used) {
        if (index == ingredients.size()) {
            return true;
        }
        for (int slot = 0; slot < stacks.size(); slot++) {
            if (!used[slot] && ingredients.get(index).test(stacks.get(slot))) {
                used[slot] = true;
                if (assign(index + 1, stacks, used)) {
                    return true;
                }
                used[slot] = false;
            }
        }
        return false;
    }

    @Override
    public ItemStack assemble(CraftingInput input) {
        return result.create();
    }

    @Override
    public String group() {
        return group;
    }

    @Override
    public boolean showNotification() {
        return commonInfo.showNotification();
    }

    @Override
    public RecipeSerializer<ShapelessRecipe> getSerializer() {
        return SERIALIZER;
    }

    @Override
    public PlacementInfo placementInfo() {
        return PlacementInfo.create(ingredients);
    }

    @Override
    public RecipeBookCategory recipeBookCategory() {
        // The game picks the tab from the recipe's category, such as building or redstone; this
        // stub always gives the misc tab.
        return RecipeBookCategories.CRAFTING_MISC;
    }
}
