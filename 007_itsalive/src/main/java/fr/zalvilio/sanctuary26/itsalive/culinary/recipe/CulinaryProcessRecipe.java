/*
 * Defines a recipe bound to one appliance that checks slot contents against an ingredient list and
 * tells how many batches can run. matches() and batchCount() both rely on matchingSlots(), which
 * picks one of two backtracking searches: the cauldron gives each ingredient its own slot and
 * tolerates spare potions, while other appliances let one stack feed several ingredients up to its
 * count. In both searches, any other non-empty slot left unused rejects the match.
 * acceptsPartial() is a looser test for contents still being filled, done by
 * CulinaryPartialMatching, and batchCount() hands cauldron stack counts to CulinaryBatching.
 */
package fr.zalvilio.sanctuary26.itsalive.culinary.recipe;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import fr.zalvilio.sanctuary26.itsalive.culinary.CulinaryAppliance;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.PlacementInfo;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeBookCategories;
import net.minecraft.world.item.crafting.RecipeBookCategory;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.display.RecipeDisplay;
import net.minecraft.world.level.Level;

public final class CulinaryProcessRecipe implements Recipe<CulinaryRecipeInput> {
    public static final int MAX_INGREDIENTS = 9;
    public static final int DEFAULT_PROCESSING_TIME = 200;
    /**
     * Data form needs an appliance, 1 to 9 ingredients and a result; processing_time must lie in
     * 1..720000 and becomes 200 when absent.
     */
    public static final MapCodec<CulinaryProcessRecipe> MAP_CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
        CulinaryAppliance.CODEC.fieldOf("appliance").forGetter(CulinaryProcessRecipe::appliance),
        Ingredient.CODEC.listOf(1, MAX_INGREDIENTS).fieldOf("ingredients").forGetter(CulinaryProcessRecipe::ingredients),
        ItemStackTemplate.CODEC.fieldOf("result").forGetter(CulinaryProcessRecipe::resultTemplate),
        Codec.intRange(1, 720000).optionalFieldOf("processing_time", DEFAULT_PROCESSING_TIME).forGetter(CulinaryProcessRecipe::processingTime)
    ).apply(instance, CulinaryProcessRecipe::new));
    /**
     * The network form reuses the same map codec with registry access, so both forms carry
     * identical fields and limits.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, CulinaryProcessRecipe> STREAM_CODEC =
        ByteBufCodecs.fromCodecWithRegistries(MAP_CODEC.codec());

    private final CulinaryAppliance appliance;
    private final List<Ingredient> ingredients;
    private final ItemStackTemplate result;
    private final int processingTime;
    /**
     * Built on the first placementInfo() call; volatile so other threads see a finished value,
     * though two threads may each build one and the last write stays.
     */
    private volatile PlacementInfo placementInfo;

    public CulinaryProcessRecipe(final CulinaryAppliance appliance, final List<Ingredient> ingredients,
                                 final ItemStackTemplate result, final int processingTime) {
        this.appliance = appliance;
        // Immutable copy, so later changes to the caller's list don't reach the recipe;
        // List.copyOf also rejects null entries.
        this.ingredients = List.copyOf(ingredients);
        this.result = result;
        this.processingTime = processingTime;
    }

    @Override
    public boolean matches(final CulinaryRecipeInput input, final Level level) {
        // The appliance is compared by identity, and a full assignment with no stray leftover
        // items is required.
        return input.appliance() == this.appliance && this.matchingSlots(input.items()) != null;
    }

    @Override
    public ItemStack assemble(final CulinaryRecipeInput input) {
        // The input is ignored; each call makes a fresh stack from the template.
        return this.result.create();
    }

    /**
     * Returns an array indexed by ingredient that holds the slot index feeding it, or null when no
     * full assignment exists. Outside the cauldron, a stack of 2 carrots in slot 0 can serve a
     * carrot, carrot recipe as {0, 0}.
     */
    public int[] matchingSlots(final List<ItemStack> slots) {
        if (this.appliance == CulinaryAppliance.COOKING_CAULDRON) {
            return this.matchingDistinctSlots(slots);
        }
        final int[] matches = new int[this.ingredients.size()];
        Arrays.fill(matches, -1);
        return this.assignIngredient(0, slots, new int[slots.size()], matches) ? matches : null;
    }

    /**
     * Checks whether the current contents could still grow into this recipe: each non-empty stack
     * counts once, whatever its size, and needs an ingredient of its own, so two separate stacks
     * of one item need two matching ingredients.
     */
    public boolean acceptsPartial(final List<ItemStack> slots) {
        final List<ItemStack> occupied = new ArrayList<>();
        for (final ItemStack slot : slots) {
            // In the cauldron a potion may stay spare, so it never blocks filling.
            if (!slot.isEmpty() && !(this.appliance == CulinaryAppliance.COOKING_CAULDRON && slot.is(Items.POTION))) {
                occupied.add(slot);
            }
        }
        if (occupied.size() > this.ingredients.size()) {
            return false;
        }
        final boolean[][] compatibility = new boolean[occupied.size()][this.ingredients.size()];
        for (int stackIndex = 0; stackIndex < occupied.size(); ++stackIndex) {
            for (int ingredientIndex = 0; ingredientIndex < this.ingredients.size(); ++ingredientIndex) {
                compatibility[stackIndex][ingredientIndex] = this.ingredients.get(ingredientIndex).test(occupied.get(stackIndex));
            }
        }
        return CulinaryPartialMatching.canAssignDistinctIngredients(compatibility);
    }

    /**
     * In the cauldron each slot feeds at most one ingredient, whatever its stack count.
     */
    private int[] matchingDistinctSlots(final List<ItemStack> slots) {
        final int[] matches = new int[this.ingredients.size()];
        Arrays.fill(matches, -1);
        return this.assignDistinctIngredient(0, slots, new boolean[slots.size()], matches) ? matches : null;
    }

    /**
     * Depth-first search over the ingredients in order, trying slots from left to right; the first
     * full assignment found is kept, and each failed try is undone so usedSlots and matches stay
     * in step.
     */
    private boolean assignDistinctIngredient(final int ingredientIndex, final List<ItemStack> slots,
                                             final boolean[] usedSlots, final int[] matches) {
        if (ingredientIndex >= this.ingredients.size()) {
            // Unused potions may stay in the cauldron; any other leftover item rejects the match.
            for (int slotIndex = 0; slotIndex < slots.size(); ++slotIndex) {
                if (!slots.get(slotIndex).isEmpty() && !usedSlots[slotIndex]
                        && !slots.get(slotIndex).is(Items.POTION)) {
                    return false;
                }
            }
            return true;
        }
        final Ingredient ingredient = this.ingredients.get(ingredientIndex);
        for (int slotIndex = 0; slotIndex < slots.size(); ++slotIndex) {
            if (usedSlots[slotIndex] || !ingredient.test(slots.get(slotIndex))) continue;
            usedSlots[slotIndex] = true;
            matches[ingredientIndex] = slotIndex;
            if (this.assignDistinctIngredient(ingredientIndex + 1, slots, usedSlots, matches)) {
                return true;
            }
            usedSlots[slotIndex] = false;
            matches[ingredientIndex] = -1;
        }
        return false;
    }

    private boolean assignIngredient(final int ingredientIndex, final List<ItemStack> slots,
                                     final int[] used, final int[] matches) {
        if (ingredientIndex >= this.ingredients.size()) {
            // Every non-empty slot must have fed at least one ingredient, or the match fails.
            for (int slotIndex = 0; slotIndex < slots.size(); ++slotIndex) {
                if (!slots.get(slotIndex).isEmpty() && used[slotIndex] == 0 && (this.appliance != CulinaryAppliance.COOKING_CAULDRON
                    || !slots.get(slotIndex).is(Items.POTION))) {
                    return false;
                }
            }
            return true;
        }
        final Ingredient ingredient = this.ingredients.get(ingredientIndex);
        for (int slotIndex = 0; slotIndex < slots.size(); ++slotIndex) {
            // A slot is full once its uses reach its stack count, so a stack of count 0 is never
            // picked.
            if (used[slotIndex] >= slots.get(slotIndex).getCount() || !ingredient.test(slots.get(slotIndex))) continue;
            ++used[slotIndex];
            matches[ingredientIndex] = slotIndex;
            if (this.assignIngredient(ingredientIndex + 1, slots, used, matches)) {
                return true;
            }
            --used[slotIndex];
            matches[ingredientIndex] = -1;
        }
        return false;
    }

    public int batchCount(final List<ItemStack> slots, final int availableOutputSpace) {
        final int[] matches = this.matchingSlots(slots);
        if (matches == null) {
            return 0;
        }
        final int resultCount = this.result.create().getCount();
        if (this.appliance != CulinaryAppliance.COOKING_CAULDRON) {
            // Appliances other than the cauldron run at most one batch, and only if the whole
            // result fits.
            return availableOutputSpace >= resultCount ? 1 : 0;
        }
        // Cauldron batches are bounded by each matched stack's size: matched stacks of 4 and 2
        // with result size 1 and space 64 give 2.
        final int[] matchedCounts = new int[matches.length];
        for (int index = 0; index < matches.length; ++index) {
            matchedCounts[index] = slots.get(matches[index]).getCount();
        }
        return CulinaryBatching.maximumBatchCount(matchedCounts, resultCount, availableOutputSpace);
    }

    public CulinaryAppliance appliance() { return appliance; }
    public List<Ingredient> ingredients() { return ingredients; }
    public ItemStackTemplate resultTemplate() { return result; }
    public ItemStack result() { return result.create(); }
    public int processingTime() { return processingTime; }
    @Override public boolean isSpecial() { return true; }
    @Override public boolean showNotification() { return false; }
    @Override public String group() { return ""; }
    /**
     * Both throw IllegalStateException until CulinaryRecipeTypes.initialize() has run.
     */
    @Override public RecipeSerializer<CulinaryProcessRecipe> getSerializer() { return CulinaryRecipeTypes.serializer(); }
    @Override public RecipeType<CulinaryProcessRecipe> getType() { return CulinaryRecipeTypes.type(); }
    @Override public PlacementInfo placementInfo() {
        PlacementInfo current = this.placementInfo;
        if (current == null) {
            current = PlacementInfo.create(this.ingredients);
            this.placementInfo = current;
        }
        return current;
    }
    @Override public List<RecipeDisplay> display() { return List.of(); }
    @Override public RecipeBookCategory recipeBookCategory() { return RecipeBookCategories.CRAFTING_MISC; }
}
