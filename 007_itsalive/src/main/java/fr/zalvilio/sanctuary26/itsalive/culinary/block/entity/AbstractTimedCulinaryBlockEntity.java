/*
 * Shared timed processing for culinary containers: each server tick, processTick looks up a recipe
 * for this appliance over the input slots, counts progress against that recipe's processing time,
 * and on completion consumes inputs and deposits as many result batches as the output slot can
 * take. Progress, duration and the active recipe id move together, are cleared by resetProgress
 * whenever the whole contents or an input slot change, and are saved with the block entity.
 * Subclasses decide through canAdvance whether time may pass and can override how inputs are
 * consumed.
 */
package fr.zalvilio.sanctuary26.itsalive.culinary.block.entity;

import fr.zalvilio.sanctuary26.itsalive.culinary.CulinaryAppliance;
import fr.zalvilio.sanctuary26.itsalive.culinary.recipe.CulinaryProcessRecipe;
import fr.zalvilio.sanctuary26.itsalive.culinary.recipe.CulinaryRecipeInput;
import fr.zalvilio.sanctuary26.itsalive.culinary.recipe.CulinaryRecipeTypes;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public abstract class AbstractTimedCulinaryBlockEntity extends AbstractCulinaryContainerBlockEntity
{
    private final CulinaryAppliance appliance;
    /**
     * Input slots are indices 0 to inputSlots-1; outputSlot is a separate index.
     */
    private final int inputSlots;
    private final int outputSlot;
    private int progress;
    private int activeDuration;
    /**
     * Id of the recipe that progress belongs to; null means nothing is cooking, which makes
     * progressFraction 0.
     */
    private Identifier activeRecipe;

    protected AbstractTimedCulinaryBlockEntity(
            BlockEntityType<?> type,
            BlockPos pos,
            BlockState state,
            int inventorySize,
            CulinaryAppliance appliance,
            int inputSlots,
            int outputSlot)
    {
        super(type, pos, state, inventorySize);
        this.appliance = appliance;
        this.inputSlots = inputSlots;
        this.outputSlot = outputSlot;
    }

    /**
     * Returns true when progress advanced or a result was produced, and false when no recipe
     * matches, no batch fits, advancing is withheld, or the inputs fail the recheck at completion.
     */
    protected boolean processTick(ServerLevel level, boolean canAdvance)
    {
        Optional<RecipeHolder<CulinaryProcessRecipe>> match = CulinaryRecipeTypes.find(
                level,
                new CulinaryRecipeInput(appliance, inputView(0, inputSlots))
        );
        if (match.isEmpty())
        {
            resetProgress();
            return false;
        }

        RecipeHolder<CulinaryProcessRecipe> holder = match.get();
        CulinaryProcessRecipe recipe = holder.value();
        ItemStack result = recipe.result();
        int batches = recipe.batchCount(inputView(0, inputSlots), resultCapacity(outputSlot, result));
        // When no batch fits (e.g. a full output), progress is kept rather than reset, so cooking
        // resumes once space frees.
        if (batches <= 0)
        {
            return false;
        }

        Identifier recipeId = holder.id().identifier();
        // A first match, or a different recipe matching, restarts the timer at zero with that
        // recipe's duration.
        if (!recipeId.equals(activeRecipe))
        {
            activeRecipe = recipeId;
            progress = 0;
            activeDuration = recipe.processingTime();
            sync();
        }

        // The recipe stays selected while advancing is withheld, so progress pauses instead of
        // being lost.
        if (!canAdvance)
        {
            return false;
        }

        progress++;
        if (progress < recipe.processingTime())
        {
            // Clients are synced once every 20 progress ticks rather than every tick.
            if (progress % 20 == 0)
            {
                sync();
            }
            return true;
        }

        // Slots and batch count are recomputed from the current inputs just before consuming;
        // either failing clears progress.
        int[] slots = recipe.matchingSlots(inputView(0, inputSlots));
        if (slots == null)
        {
            resetProgress();
            return false;
        }

        batches = recipe.batchCount(inputView(0, inputSlots), resultCapacity(outputSlot, result));
        if (batches <= 0)
        {
            resetProgress();
            return false;
        }

        consumeRecipeInputs(level, slots, batches);
        // Output count is the result count times batches, e.g. a 2-item result over 3 batches adds
        // 6.
        putResult(outputSlot, result.copyWithCount(result.getCount() * batches));
        progress = 0;
        activeDuration = 0;
        activeRecipe = null;
        sync();
        return true;
    }

    /**
     * Overridden by the cauldron to also handle crafting remainders.
     */
    protected void consumeRecipeInputs(ServerLevel level, int[] slots, int batches)
    {
        consumeSlots(slots, 0, batches);
    }

    /**
     * Comparator level: 15 while the output holds anything, 0 with all inputs empty, otherwise the
     * larger of filled-slot fraction and cooking fraction scaled into 1..14; e.g. 3 of 6 slots
     * filled at progress 0.25 gives ceil(0.5 * 14) = 7.
     */
    public int analogOutputSignal()
    {
        if (!getItem(outputSlot).isEmpty())
        {
            return 15;
        }

        int occupied = 0;
        for (int slot = 0; slot < inputSlots; slot++)
        {
            if (!getItem(slot).isEmpty())
            {
                occupied++;
            }
        }
        if (occupied == 0)
        {
            return 0;
        }

        double loadedFraction = (double) occupied / inputSlots;
        double workingFraction = progressFraction();
        return Math.min(14, Math.max(1, (int) Math.ceil(Math.max(loadedFraction, workingFraction) * 14.0)));
    }

    /**
     * Requires only a matching recipe whose single result fits, not the full batch count
     * processTick uses.
     */
    protected boolean hasProcessableRecipe(ServerLevel level)
    {
        return CulinaryRecipeTypes.find(level, new CulinaryRecipeInput(appliance, inputView(0, inputSlots)))
                .map(holder -> canFitResult(outputSlot, holder.value().result()))
                .orElse(false);
    }

    public int progress()
    {
        return progress;
    }

    public int activeDuration()
    {
        return activeDuration;
    }

    public float progressFraction()
    {
        // Clamped to 1 so a progress beyond the stored duration never reads as more than done.
        return activeRecipe != null && activeDuration > 0 ? Math.min(1.0F, progress / (float) activeDuration) : 0.0F;
    }

    /**
     * A whole-contents change always drops progress.
     */
    @Override
    protected void onContentsChanged()
    {
        resetProgress();
    }

    /**
     * Only input-slot changes cancel cooking; filling or emptying the output leaves progress
     * alone.
     */
    @Override
    protected void onSlotChanged(int slot)
    {
        if (slot >= 0 && slot < inputSlots)
        {
            resetProgress();
        }
    }

    /**
     * Syncs only when there was state to clear, so repeated slot updates send no redundant
     * updates.
     */
    protected void resetProgress()
    {
        if (progress != 0 || activeRecipe != null)
        {
            progress = 0;
            activeDuration = 0;
            activeRecipe = null;
            sync();
        }
    }

    @Override
    protected void saveAdditional(ValueOutput output)
    {
        super.saveAdditional(output);
        output.putInt("CookingProgress", progress);
        output.putInt("CookingDuration", activeDuration);
        // ActiveRecipe is omitted when null, and its absence loads back as null.
        if (activeRecipe != null)
        {
            output.store("ActiveRecipe", Identifier.CODEC, activeRecipe);
        }
    }

    @Override
    protected void loadAdditional(ValueInput input)
    {
        super.loadAdditional(input);
        // Negative saved values are clamped to 0.
        progress = Math.max(0, input.getIntOr("CookingProgress", 0));
        activeDuration = Math.max(0, input.getIntOr("CookingDuration", 0));
        activeRecipe = input.read("ActiveRecipe", Identifier.CODEC).orElse(null);
    }
}
