/*
 * Runs the cooking cauldron: items dropped into its bowl or inserted through faces fill six input
 * slots, and the first heated tick opens a 600-tick assembly window that pauses while unheated.
 * Assembly completes early once inputs have rested 60 ticks with at least six items and a fitting
 * recipe, or at window end if a recipe fits; otherwise one of each ingredient becomes a failed
 * dish. Only a completed assembly with heat lets the inherited timed processing advance. Each tick
 * also keeps the LIT and MIXTURE block properties current, and crafting remainders are flung out
 * while input stays locked for 20 ticks.
 */
package fr.zalvilio.sanctuary26.itsalive.culinary.block.entity;

import fr.zalvilio.sanctuary26.itsalive.culinary.CulinaryAppliance;
import fr.zalvilio.sanctuary26.itsalive.culinary.CulinaryHeat;
import fr.zalvilio.sanctuary26.itsalive.culinary.block.CookingCauldronBlock;
import fr.zalvilio.sanctuary26.itsalive.registry.ItsAliveFoodProcessing;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;

public final class CookingCauldronBlockEntity extends AbstractTimedCulinaryBlockEntity
{
    public static final int ASSEMBLY_WINDOW_TICKS = 600;
    public static final int SETTLE_TICKS = 60;
    public static final int INPUT_SLOTS = 6;
    /**
     * The output takes index 6, right after inputs 0..5; SIZE 7 covers both.
     */
    public static final int OUTPUT_SLOT = 6;
    public static final int SIZE = 7;
    private static final int REMAINDER_EJECTION_LOCK_TICKS = 20;
    /**
     * Inserted items stack to 64 per slot whatever the item's own maximum.
     */
    private static final int LOGICAL_STACK_SIZE = 64;
    private static final int[] INPUTS = {0, 1, 2, 3, 4, 5};
    private static final int[] OUTPUT = {OUTPUT_SLOT};

    /**
     * -1 means no window is running; otherwise the game time it began, shifted forward one per
     * unheated tick.
     */
    private long assemblyStartedAtGameTime = -1L;
    /**
     * Game time of the last input change, driving the 60-tick settle check; -1 when none.
     */
    private long lastIngredientChangedAtGameTime = -1L;
    private boolean assemblyComplete;
    /**
     * Counts down each tick; while positive, no ingredients are accepted, so freshly ejected
     * remainders are not absorbed back.
     */
    private int inputLockTicks;

    public CookingCauldronBlockEntity(BlockPos pos, BlockState state)
    {
        // Takes its type from the CookingCauldronBlock, so the state must belong to that block or
        // the cast fails.
        this(((CookingCauldronBlock) state.getBlock()).blockEntityType(), pos, state);
    }

    public CookingCauldronBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state)
    {
        super(type, pos, state, SIZE, CulinaryAppliance.COOKING_CAULDRON, INPUT_SLOTS, OUTPUT_SLOT);
    }

    /**
     * Order matters: the lock ticks down first, dropped items are absorbed, then assembly is
     * updated before processing so a window completed this tick can cook at once; afterwards
     * assembly is cleared once a product exists or the inputs are empty.
     */
    public static void serverTick(ServerLevel level, BlockPos pos, BlockState state, CookingCauldronBlockEntity cauldron)
    {
        if (cauldron.inputLockTicks > 0)
        {
            cauldron.inputLockTicks--;
        }
        cauldron.absorbDroppedItems(level, pos);

        boolean heated = CulinaryHeat.hasHeatBelow(level, pos);
        cauldron.tickAssembly(level, heated);
        cauldron.processTick(level, heated && cauldron.assemblyComplete);
        if (cauldron.hasFinishedProduct() || !cauldron.hasIngredients())
        {
            cauldron.resetAssembly();
        }
        cauldron.syncMixtureState();

        // Bubble particles every 8 game ticks while heated.
        if (heated && level.getGameTime() % 8L == 0L)
        {
            level.sendParticles(ParticleTypes.BUBBLE_POP, pos.getX() + 0.5D, pos.getY() + 0.92D, pos.getZ() + 0.5D, 3, 0.22D, 0.02D, 0.22D, 0.015D);
        }

        BlockState currentState = cauldron.getBlockState();
        // The block is rewritten only when LIT differs from the heat state, avoiding an update
        // every tick.
        if (currentState.hasProperty(CookingCauldronBlock.LIT) && currentState.getValue(CookingCauldronBlock.LIT) != heated)
        {
            level.setBlock(pos, currentState.setValue(CookingCauldronBlock.LIT, heated), Block.UPDATE_ALL);
        }
    }

    /**
     * Returns how many items were taken without shrinking source, so the caller must shrink it.
     * Nothing is accepted while locked, while a product waits, or after the window elapsed with
     * ingredients present. Matching stacks are topped up first, then empty slots filled, each to
     * 64; e.g. 100 items with one matching slot at 50 add 14 there, then 64 and 22 into two empty
     * slots.
     */
    public int insertIngredient(ItemStack source, int amount)
    {
        if (!canAcceptIngredients() || hasIngredients() && assemblyWindowElapsed())
        {
            return 0;
        }
        if (source.isEmpty() || amount <= 0)
        {
            return 0;
        }

        int remaining = Math.min(amount, source.getCount());
        int inserted = 0;
        int changedSlot = -1;
        for (int slot = 0; slot < INPUT_SLOTS && remaining > 0; slot++)
        {
            ItemStack existing = items.get(slot);
            if (!existing.isEmpty() && ItemStack.isSameItemSameComponents(existing, source))
            {
                int moved = Math.min(remaining, LOGICAL_STACK_SIZE - existing.getCount());
                if (moved > 0)
                {
                    existing.grow(moved);
                    remaining -= moved;
                    inserted += moved;
                    changedSlot = slot;
                }
            }
        }
        for (int slot = 0; slot < INPUT_SLOTS && remaining > 0; slot++)
        {
            if (items.get(slot).isEmpty())
            {
                int moved = Math.min(remaining, LOGICAL_STACK_SIZE);
                items.set(slot, source.copyWithCount(moved));
                remaining -= moved;
                inserted += moved;
                changedSlot = slot;
            }
        }
        if (inserted > 0)
        {
            // Reported once after all moves, naming the last slot touched.
            contentsChanged(changedSlot);
        }
        return inserted;
    }

    public boolean canAcceptIngredients()
    {
        return inputLockTicks <= 0 && !hasFinishedProduct();
    }

    /**
     * Removes batches items (at least one) from each listed slot, no more than it holds, and
     * gathers each item's crafting remainder; any remainders are launched upward in evenly spread,
     * slightly jittered directions with a 20-tick pickup delay while input locks for the same 20
     * ticks.
     */
    @Override
    protected void consumeRecipeInputs(ServerLevel level, int[] slots, int batches)
    {
        List<ItemStack> remainders = new ArrayList<>();
        for (int relativeSlot : slots)
        {
            ItemStack ingredient = items.get(relativeSlot);
            if (ingredient.isEmpty())
            {
                continue;
            }
            ItemStackTemplate remainder = ingredient.getItem().getCraftingRemainder();
            int consumed = Math.min(Math.max(1, batches), ingredient.getCount());
            ingredient.shrink(consumed);
            if (ingredient.isEmpty())
            {
                items.set(relativeSlot, ItemStack.EMPTY);
            }
            if (remainder != null)
            {
                addRemainders(remainders, remainder.create(), consumed);
            }
        }

        if (remainders.isEmpty())
        {
            return;
        }
        inputLockTicks = REMAINDER_EJECTION_LOCK_TICKS;
        for (int index = 0; index < remainders.size(); index++)
        {
            double angle = Math.PI * 2.0D * index / remainders.size() + level.getRandom().nextDouble() * 0.35D;
            double horizontalSpeed = 0.07D + level.getRandom().nextDouble() * 0.04D;
            ItemEntity ejected = new ItemEntity(
                    level,
                    worldPosition.getX() + 0.5D,
                    worldPosition.getY() + 1.05D,
                    worldPosition.getZ() + 0.5D,
                    remainders.get(index)
            );
            ejected.setDeltaMovement(
                    Math.cos(angle) * horizontalSpeed,
                    0.34D + level.getRandom().nextDouble() * 0.08D,
                    Math.sin(angle) * horizontalSpeed
            );
            ejected.setPickUpDelay(REMAINDER_EJECTION_LOCK_TICKS);
            level.addFreshEntity(ejected);
        }
    }

    /**
     * Adds count copies of template, first filling equal stacks already in the list up to their
     * max size, then appending new stacks of at most that size; e.g. 20 items with a max stack of
     * 16 into an empty list give stacks of 16 and 4.
     */
    private static void addRemainders(List<ItemStack> remainders, ItemStack template, int count)
    {
        int remaining = count;
        for (ItemStack existing : remainders)
        {
            if (remaining <= 0)
            {
                break;
            }
            if (!ItemStack.isSameItemSameComponents(existing, template))
            {
                continue;
            }
            int moved = Math.min(remaining, existing.getMaxStackSize() - existing.getCount());
            existing.grow(moved);
            remaining -= moved;
        }
        while (remaining > 0)
        {
            int moved = Math.min(remaining, template.getMaxStackSize());
            remainders.add(template.copyWithCount(moved));
            remaining -= moved;
        }
    }

    private void tickAssembly(ServerLevel level, boolean heated)
    {
        // A waiting product or empty inputs end any assembly.
        if (hasFinishedProduct() || !hasIngredients())
        {
            resetAssembly();
            return;
        }
        if (!heated)
        {
            // Shift the start time forward so the assembly window is paused while unheated
            if (assemblyStartedAtGameTime >= 0L)
            {
                assemblyStartedAtGameTime++;
            }
            return;
        }

        // Starts the window on the first heated tick, or restarts it if the stored start is later
        // than the current game time.
        if (assemblyStartedAtGameTime < 0L || level.getGameTime() < assemblyStartedAtGameTime)
        {
            assemblyStartedAtGameTime = level.getGameTime();
            lastIngredientChangedAtGameTime = level.getGameTime();
            assemblyComplete = false;
            sync();
        }

        // Settled once 60 ticks pass without input changes; e.g. a change at 1000 settles at 1060.
        boolean settled = lastIngredientChangedAtGameTime >= 0L
                && level.getGameTime() - lastIngredientChangedAtGameTime >= SETTLE_TICKS;
        // Early completion needs at least six items in total, not six filled slots, plus a recipe
        // whose single result fits.
        if (!assemblyComplete && !assemblyExpired()
                && settled
                && inputItemCount() >= INPUT_SLOTS
                && hasProcessableRecipe(level))
        {
            assemblyComplete = true;
            sync();
        }

        // At window end a fitting recipe still completes assembly; otherwise a failed dish is
        // produced.
        if (!assemblyComplete && assemblyWindowElapsed())
        {
            if (hasProcessableRecipe(level))
            {
                assemblyComplete = true;
                sync();
            }
            else
            {
                produceFailedDish();
            }
            return;
        }
        // Periodic sync every 20 game ticks while assembly is pending.
        if (!assemblyComplete && level.getGameTime() % 20L == 0L)
        {
            sync();
        }
    }

    /**
     * Takes one item from each non-empty input slot, puts a single failed dish in the output, and
     * clears both assembly and cooking state.
     */
    private void produceFailedDish()
    {
        ItemStack failedDish = new ItemStack(ItsAliveFoodProcessing.FAILED_DISH);
        if (!canFitResult(OUTPUT_SLOT, failedDish))
        {
            return;
        }

        for (int slot = 0; slot < INPUT_SLOTS; slot++)
        {
            ItemStack ingredient = items.get(slot);
            if (!ingredient.isEmpty())
            {
                ingredient.shrink(1);
                if (ingredient.isEmpty())
                {
                    items.set(slot, ItemStack.EMPTY);
                }
            }
        }
        putResult(OUTPUT_SLOT, failedDish);
        assemblyStartedAtGameTime = -1L;
        lastIngredientChangedAtGameTime = -1L;
        assemblyComplete = false;
        resetProgress();
        sync();
    }

    /**
     * Prefers the output; otherwise empties the highest-numbered filled input, removing at most
     * the item's max stack size, so a slot stacked past that is only partly taken.
     */
    public ItemStack takeOutputOrLastIngredient()
    {
        if (!getItem(OUTPUT_SLOT).isEmpty())
        {
            return removeItem(OUTPUT_SLOT, getItem(OUTPUT_SLOT).getMaxStackSize());
        }
        for (int slot = INPUT_SLOTS - 1; slot >= 0; slot--)
        {
            if (!getItem(slot).isEmpty())
            {
                return removeItem(slot, getItem(slot).getMaxStackSize());
            }
        }
        return ItemStack.EMPTY;
    }

    public boolean hasFinishedProduct()
    {
        return !getItem(OUTPUT_SLOT).isEmpty();
    }

    public boolean hasIngredients()
    {
        for (int slot = 0; slot < INPUT_SLOTS; slot++)
        {
            if (!getItem(slot).isEmpty())
            {
                return true;
            }
        }
        return false;
    }

    public ItemStack takeFinishedProduct()
    {
        return hasFinishedProduct() ? removeItem(OUTPUT_SLOT, getItem(OUTPUT_SLOT).getMaxStackSize()) : ItemStack.EMPTY;
    }

    public boolean assemblyComplete()
    {
        return assemblyComplete;
    }

    /**
     * Expired means the window elapsed without completion.
     */
    public boolean assemblyExpired()
    {
        return !assemblyComplete && assemblyWindowElapsed();
    }

    private boolean assemblyWindowElapsed()
    {
        // False before a level is attached or while no window has started.
        return level != null && assemblyStartedAtGameTime >= 0L && level.getGameTime() - assemblyStartedAtGameTime >= ASSEMBLY_WINDOW_TICKS;
    }

    /**
     * E.g. a window started at 1000 read at 1450 leaves 150 ticks; 0 once complete or before any
     * start.
     */
    public long remainingAssemblyTicks()
    {
        if (level == null || assemblyStartedAtGameTime < 0L || assemblyComplete)
        {
            return 0L;
        }
        return Math.max(0L, ASSEMBLY_WINDOW_TICKS - (level.getGameTime() - assemblyStartedAtGameTime));
    }

    /**
     * Derived from the inherited progress and duration; 0 when nothing cooks.
     */
    public int remainingCookingTicks()
    {
        return Math.max(0, activeDuration() - progress());
    }

    /**
     * Sums item counts, so a single slot of 6 meets the six-item threshold.
     */
    private int inputItemCount()
    {
        int count = 0;
        for (int slot = 0; slot < INPUT_SLOTS; slot++)
        {
            count += getItem(slot).getCount();
        }
        return count;
    }

    private void resetAssembly()
    {
        // Syncs only when there was assembly state to clear.
        if (assemblyStartedAtGameTime >= 0L || assemblyComplete)
        {
            assemblyStartedAtGameTime = -1L;
            lastIngredientChangedAtGameTime = -1L;
            assemblyComplete = false;
            sync();
        }
    }

    /**
     * Pulls item entities from a box over the block, slightly inflated and extended 0.9 blocks up,
     * into the inputs; each entity keeps whatever did not fit and is discarded once empty.
     */
    private void absorbDroppedItems(ServerLevel level, BlockPos pos)
    {
        if (!canAcceptIngredients())
        {
            return;
        }
        AABB bowl = new AABB(pos).inflate(0.05D).expandTowards(0.0D, 0.9D, 0.0D);
        for (ItemEntity entity : level.getEntitiesOfClass(ItemEntity.class, bowl, candidate -> !candidate.getItem().isEmpty()))
        {
            ItemStack source = entity.getItem();
            int inserted = insertIngredient(source, source.getCount());
            if (inserted <= 0)
            {
                continue;
            }
            // insertIngredient copies from the stack without shrinking it, so the entity's stack
            // is reduced here.
            source.shrink(inserted);
            if (source.isEmpty())
            {
                entity.discard();
            }
            else
            {
                entity.setItem(source);
            }
        }
    }

    /**
     * MIXTURE is 3 when the output is itsalive:coffee or any input is itsalive:ground_coffee;
     * otherwise 0 when empty, 1 for one to three filled slots, 2 for four or more, with a present
     * output counting as all six. E.g. two filled slots without coffee give 1.
     */
    private void syncMixtureState()
    {
        if (level == null)
        {
            return;
        }
        int occupied = 0;
        for (int slot = 0; slot < INPUT_SLOTS; slot++)
        {
            if (!getItem(slot).isEmpty())
            {
                occupied++;
            }
        }
        if (!getItem(OUTPUT_SLOT).isEmpty())
        {
            occupied = INPUT_SLOTS;
        }
        boolean coffee = isItsAliveItem(getItem(OUTPUT_SLOT), "coffee");
        for (int slot = 0; slot < INPUT_SLOTS && !coffee; slot++)
        {
            coffee = isItsAliveItem(getItem(slot), "ground_coffee");
        }
        int mixture = coffee ? 3 : occupied == 0 ? 0 : occupied <= 3 ? 1 : 2;
        BlockState state = getBlockState();
        if (state.hasProperty(CookingCauldronBlock.MIXTURE) && state.getValue(CookingCauldronBlock.MIXTURE) != mixture)
        {
            level.setBlock(worldPosition, state.setValue(CookingCauldronBlock.MIXTURE, mixture), Block.UPDATE_ALL);
        }
    }

    /**
     * Matches by the itsalive registry namespace and an exact path.
     */
    private static boolean isItsAliveItem(ItemStack stack, String path)
    {
        if (stack.isEmpty())
        {
            return false;
        }
        Identifier id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        return id != null && "itsalive".equals(id.getNamespace()) && path.equals(id.getPath());
    }

    /**
     * Any input change revokes completion and restarts the settle timer; emptying all inputs also
     * ends the window.
     */
    @Override
    protected void onSlotChanged(int slot)
    {
        super.onSlotChanged(slot);
        if (slot >= 0 && slot < INPUT_SLOTS)
        {
            assemblyComplete = false;
            lastIngredientChangedAtGameTime = level == null ? -1L : level.getGameTime();
            if (!hasIngredients())
            {
                assemblyStartedAtGameTime = -1L;
                lastIngredientChangedAtGameTime = -1L;
            }
        }
    }

    @Override
    public int[] getSlotsForFace(Direction side)
    {
        // The bottom face exposes only the output; every other face exposes the six inputs.
        return side == Direction.DOWN ? OUTPUT : INPUTS;
    }

    @Override
    public boolean canPlaceItem(int slot, ItemStack stack)
    {
        // Same acceptance rule as insertIngredient, limited to input slots.
        return canAcceptIngredients() && !(hasIngredients() && assemblyWindowElapsed()) && slot >= 0 && slot < INPUT_SLOTS;
    }

    @Override
    public boolean canTakeItemThroughFace(int slot, ItemStack stack, Direction side)
    {
        // Face extraction allows only the output, and only from below.
        return slot == OUTPUT_SLOT && side == Direction.DOWN;
    }

    @Override
    protected void saveAdditional(ValueOutput output)
    {
        super.saveAdditional(output);
        output.putLong("AssemblyStartedAt", assemblyStartedAtGameTime);
        output.putLong("LastIngredientChangedAt", lastIngredientChangedAtGameTime);
        output.putBoolean("AssemblyComplete", assemblyComplete);
    }

    @Override
    protected void loadAdditional(ValueInput input)
    {
        super.loadAdditional(input);
        // Missing values default to -1 and false, meaning no assembly is running.
        assemblyStartedAtGameTime = input.getLongOr("AssemblyStartedAt", -1L);
        lastIngredientChangedAtGameTime = input.getLongOr("LastIngredientChangedAt", -1L);
        assemblyComplete = input.getBooleanOr("AssemblyComplete", false);
    }
}
