/*
 * Runs a three-slot machine that turns one input item into a recipe result while burning fuel,
 * driven by server ticks. Each tick counts down the burn, looks up the recipe for the input,
 * refuels only when that result would fit in the output, then advances progress and crafts once
 * progress reaches the recipe's processing time. Slots change through the direct insert and take
 * methods, the WorldlyContainer methods used by menus and hoppers, and save/load. Removing or
 * replacing the input resets progress. Most changes go through setChangedAndNotify, which also
 * refreshes the comparator value computed by analogOutputSignal.
 */
package fr.zalvilio.sanctuary26.itsalive.machine;

import fr.zalvilio.sanctuary26.itsalive.menu.RedstoneMillMenu;
import fr.zalvilio.sanctuary26.itsalive.recipe.RedstoneMillingRecipe;

import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.NonNullList;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public final class RedstoneMillBlockEntity extends BlockEntity implements WorldlyContainer, MenuProvider {
    /**
     * Saved as MachineVersion; loadAdditional treats saves without it as version 1 and migrates
     * their slot layout.
     */
    private static final int STORAGE_VERSION = 2;
    public static final int INPUT_SLOT = 0;
    public static final int FUEL_SLOT = 1;
    public static final int OUTPUT_SLOT = 2;
    public static final int SIZE = 3;

    /**
     * The same array instances are returned by getSlotsForFace on every call.
     */
    private static final int[] INPUT_SLOTS = {INPUT_SLOT};
    private static final int[] FUEL_SLOTS = {FUEL_SLOT};
    private static final int[] OUTPUT_SLOTS = {OUTPUT_SLOT};

    private final RecipeManager.CachedCheck<SingleRecipeInput, RedstoneMillingRecipe> recipeCheck =
        RecipeManager.createCheck(RedstoneMillingRecipe.TYPE);

    private NonNullList<ItemStack> items = NonNullList.withSize(SIZE, ItemStack.EMPTY);
    /**
     * Ticks left on the fuel item currently burning; zero means unlit.
     */
    private int burnTime;
    /**
     * Full burn length of the last consumed fuel, kept so the menu can show the remaining
     * fraction.
     */
    private int burnDuration;
    private int progress;
    /**
     * Ticks the current recipe needs; it falls back to 100 while nothing can be processed.
     */
    private int totalProcessTime = 100;

    /**
     * Exposes progress, totalProcessTime, burnTime and burnDuration to the menu as indices 0 to 3.
     * set ignores writes, so these values come only from this entity.
     */
    private final ContainerData menuData = new ContainerData() {
        @Override
        public int get(int index) {
            return switch (index) {
                case 0 -> progress;
                case 1 -> totalProcessTime;
                case 2 -> burnTime;
                case 3 -> burnDuration;
                default -> 0;
            };
        }

        @Override
        public void set(int index, int value) {
        }

        @Override
        public int getCount() {
            return 4;
        }
    };

    public RedstoneMillBlockEntity(BlockEntityType<RedstoneMillBlockEntity> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    /**
     * Ticker entry point; it does nothing on a client level.
     */
    public static void serverTick(Level level, BlockPos pos, BlockState state, RedstoneMillBlockEntity mill) {
        if (level instanceof ServerLevel serverLevel) {
            mill.tickMachine(serverLevel);
        }
    }

    public int progress() {
        return progress;
    }

    public int totalProcessTime() {
        return totalProcessTime;
    }

    public int burnTime() {
        return burnTime;
    }

    public int burnDuration() {
        return burnDuration;
    }

    /**
     * Fuel values come from the server, so this is false on a client or before a level is set.
     */
    public boolean isFuel(ItemStack stack) {
        return level instanceof ServerLevel serverLevel && serverLevel.getServer().fuelValues().isFuel(stack);
    }

    public int insertInput(ItemStack offered) {
        return insert(offered, INPUT_SLOT, this::hasRecipe);
    }

    public int insertFuel(ItemStack offered) {
        return insert(offered, FUEL_SLOT, this::isFuel);
    }

    /**
     * Returns how many items were moved and leaves the offered stack unchanged, so the caller must
     * shrink it. Example: 60 in the slot, max stack 64, offering 10 gives moved = min(10, 4) = 4.
     * It returns 0 for an empty offer, a filter failure, a different item or a full slot. Any
     * accepted input, even merging into the same item, restarts progress.
     */
    private int insert(ItemStack offered, int slot, Predicate<ItemStack> filter) {
        if (offered.isEmpty() || !filter.test(offered)) return 0;
        ItemStack existing = items.get(slot);
        if (!existing.isEmpty() && !ItemStack.isSameItemSameComponents(existing, offered)) return 0;
        int current = existing.isEmpty() ? 0 : existing.getCount();
        int moved = Math.min(offered.getCount(), offered.getMaxStackSize() - current);
        if (moved <= 0) return 0;
        if (existing.isEmpty()) {
            items.set(slot, offered.copyWithCount(moved));
        } else {
            existing.grow(moved);
        }
        if (slot == INPUT_SLOT) {
            progress = 0;
        }
        setChangedAndNotify();
        return moved;
    }

    /**
     * Hands back the slot's own stack and leaves the slot empty.
     */
    public ItemStack takeOutput() {
        ItemStack output = items.get(OUTPUT_SLOT);
        if (output.isEmpty()) return ItemStack.EMPTY;
        items.set(OUTPUT_SLOT, ItemStack.EMPTY);
        setChangedAndNotify();
        return output;
    }

    @Override
    public Component getDisplayName() {
        return Component.translatable("container.itsalive.redstone_mill");
    }

    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player) {
        return new RedstoneMillMenu(containerId, inventory, this, menuData);
    }

    /**
     * The burn is decremented before refuelling, so a fuel running out (burnTime 1 to 0) is
     * replaced on the same tick without an idle gap. Fuel is only consumed when a recipe can
     * actually run, so an empty input or full output burns nothing.
     */
    private void tickMachine(ServerLevel level) {
        boolean changed = false;
        if (burnTime > 0) {
            burnTime--;
            changed = true;
        }

        RecipeHolder<RedstoneMillingRecipe> holder = currentRecipe(level);
        boolean canProcess = holder != null && canProcess(holder.value());
        if (burnTime == 0 && canProcess && consumeFuel(level)) {
            changed = true;
        }

        // The processing time is re-read from the recipe every tick, so a new recipe takes effect
        // as soon as the input changes.
        if (burnTime > 0 && canProcess) {
            RedstoneMillingRecipe recipe = holder.value();
            totalProcessTime = recipe.processingTime();
            progress++;
            changed = true;
            if (progress >= totalProcessTime) {
                craft(recipe);
                progress = 0;
            }
        } else if (progress != 0 || (!canProcess && totalProcessTime != 100)) {
            progress = 0;
            totalProcessTime = 100;
            changed = true;
        }

        // Runs every tick, but the block is only rewritten when the LIT value differs.
        updateLitState();
        if (changed) setChangedAndNotify();
    }

    private RecipeHolder<RedstoneMillingRecipe> currentRecipe(ServerLevel level) {
        ItemStack input = items.get(INPUT_SLOT);
        return input.isEmpty() ? null : recipeCheck.getRecipeFor(new SingleRecipeInput(input), level).orElse(null);
    }

    /**
     * Assembles the result and requires the whole result to fit in the output slot.
     */
    private boolean canProcess(RedstoneMillingRecipe recipe) {
        ItemStack result = recipe.assemble(new SingleRecipeInput(items.get(INPUT_SLOT)));
        return canFullyInsert(items.get(OUTPUT_SLOT), result);
    }

    /**
     * Sets both burn fields to the fuel's duration. A last item is replaced by its crafting
     * remainder when it has one; otherwise one item is taken from the stack.
     */
    private boolean consumeFuel(ServerLevel level) {
        ItemStack fuel = items.get(FUEL_SLOT);
        int duration = level.getServer().fuelValues().burnDuration(fuel);
        if (duration <= 0) return false;
        burnTime = duration;
        burnDuration = duration;
        if (fuel.getCount() == 1) {
            ItemStackTemplate remainder = fuel.getItem().getCraftingRemainder();
            items.set(FUEL_SLOT, remainder == null ? ItemStack.EMPTY : remainder.create());
        } else {
            fuel.shrink(1);
        }
        return true;
    }

    /**
     * The result is assembled and stored before the input shrinks, because assemble reads the
     * input stack. An emptied input slot is reset to ItemStack.EMPTY.
     */
    private void craft(RedstoneMillingRecipe recipe) {
        ItemStack input = items.get(INPUT_SLOT);
        ItemStack result = recipe.assemble(new SingleRecipeInput(input));
        insertOutput(result);
        input.shrink(1);
        if (input.isEmpty()) {
            items.set(INPUT_SLOT, ItemStack.EMPTY);
        }
    }

    private boolean hasRecipe(ItemStack input) {
        return level instanceof ServerLevel serverLevel
            && recipeCheck.getRecipeFor(new SingleRecipeInput(input), serverLevel).isPresent();
    }

    /**
     * Skipped without a level, and for block states that lack the LIT property.
     */
    private void updateLitState() {
        if (level == null) return;
        BlockState state = getBlockState();
        boolean lit = burnTime > 0;
        if (state.hasProperty(RedstoneMillBlock.LIT) && state.getValue(RedstoneMillBlock.LIT) != lit) {
            level.setBlock(worldPosition, state.setValue(RedstoneMillBlock.LIT, lit), Block.UPDATE_ALL);
        }
    }

    /**
     * Rejects empty results and results over their own stack limit. Example: 60 already in the
     * output, a result of 5 and a max of 64 gives 65 > 64, so the machine waits.
     */
    private static boolean canFullyInsert(ItemStack existing, ItemStack result) {
        if (result.isEmpty() || result.getCount() > result.getMaxStackSize()) return false;
        return existing.isEmpty()
            || (ItemStack.isSameItemSameComponents(existing, result)
                && existing.getCount() + result.getCount() <= existing.getMaxStackSize());
    }

    /**
     * Copies the result into an empty slot and otherwise grows the stack in place; canProcess has
     * already checked that it fits.
     */
    private void insertOutput(ItemStack result) {
        ItemStack output = items.get(OUTPUT_SLOT);
        if (output.isEmpty()) {
            items.set(OUTPUT_SLOT, result.copy());
        } else {
            output.grow(result.getCount());
        }
    }

    /**
     * Marks the entity for saving, pushes the block update to clients, and tells neighbours to
     * re-read the comparator signal.
     */
    private void setChangedAndNotify() {
        setChanged();
        if (level != null) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
            level.updateNeighbourForOutputSignal(worldPosition, getBlockState().getBlock());
        }
    }

    /**
     * Output present gives 15, and nothing loaded gives 0. Otherwise the value is clamped to 1..14
     * from the larger of the loaded fraction and the progress fraction. Example: input with no
     * fuel gives ceil(0.5 * 14) = 7, and input plus fuel gives 14.
     */
    public int analogOutputSignal() {
        if (!items.get(OUTPUT_SLOT).isEmpty()) {
            return 15;
        }
        boolean hasInput = !items.get(INPUT_SLOT).isEmpty();
        boolean hasFuel = !items.get(FUEL_SLOT).isEmpty() || burnTime > 0;
        if (!hasInput && !hasFuel) {
            return 0;
        }
        double loadedFraction = (hasInput ? 0.5 : 0.0) + (hasFuel ? 0.5 : 0.0);
        double workingFraction = totalProcessTime <= 0 ? 0.0 : (double) progress / totalProcessTime;
        return Math.min(14, Math.max(1, (int) Math.ceil(Math.max(loadedFraction, workingFraction) * 14.0)));
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        output.putInt("MachineVersion", STORAGE_VERSION);
        ContainerHelper.saveAllItems(output, items);
        output.putInt("BurnTime", burnTime);
        output.putInt("BurnDuration", burnDuration);
        output.putInt("Progress", progress);
        output.putInt("TotalProcessTime", totalProcessTime);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // A fresh list ensures that slots missing from the save end up empty rather than keeping
        // earlier contents.
        items = NonNullList.withSize(SIZE, ItemStack.EMPTY);
        ContainerHelper.loadAllItems(input, items);
        // Older saves kept the result in slot 1; move it into the output slot
        if (input.getIntOr("MachineVersion", 1) < STORAGE_VERSION
            && !items.get(FUEL_SLOT).isEmpty() && items.get(OUTPUT_SLOT).isEmpty()) {
            items.set(OUTPUT_SLOT, items.get(FUEL_SLOT));
            items.set(FUEL_SLOT, ItemStack.EMPTY);
        }
        // Negative stored values become 0, and totalProcessTime is kept at 1 or more so progress
        // comparisons and the signal division stay meaningful.
        burnTime = Math.max(0, input.getIntOr("BurnTime", 0));
        burnDuration = Math.max(0, input.getIntOr("BurnDuration", 0));
        progress = Math.max(0, input.getIntOr("Progress", 0));
        totalProcessTime = Math.max(1, input.getIntOr("TotalProcessTime", 100));
    }

    @Override
    public int getContainerSize() {
        return SIZE;
    }

    @Override
    public boolean isEmpty() {
        return items.stream().allMatch(ItemStack::isEmpty);
    }

    @Override
    public ItemStack getItem(int slot) {
        return items.get(slot);
    }

    /**
     * Any non-empty removal from the input, including a partial one, restarts progress.
     */
    @Override
    public ItemStack removeItem(int slot, int amount) {
        ItemStack removed = ContainerHelper.removeItem(items, slot, amount);
        if (!removed.isEmpty()) {
            if (slot == INPUT_SLOT) progress = 0;
            setChangedAndNotify();
        }
        return removed;
    }

    /**
     * Unlike removeItem, this does not notify or mark the entity changed.
     */
    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        ItemStack removed = ContainerHelper.takeItem(items, slot);
        if (slot == INPUT_SLOT && !removed.isEmpty()) progress = 0;
        return removed;
    }

    /**
     * Counts above the item's stack limit are clamped. Progress is kept when the same item with
     * the same components is set again, so topping up the input does not restart the craft.
     */
    @Override
    public void setItem(int slot, ItemStack stack) {
        ItemStack previous = items.get(slot);
        ItemStack clamped = stack.copyWithCount(Math.min(stack.getCount(), stack.getMaxStackSize()));
        items.set(slot, clamped);
        if (slot == INPUT_SLOT && !ItemStack.isSameItemSameComponents(previous, clamped)) progress = 0;
        setChangedAndNotify();
    }

    @Override
    public boolean stillValid(Player player) {
        return Container.stillValidBlockEntity(this, player);
    }

    /**
     * Burn state and totalProcessTime are left as they were; only the items and progress are
     * reset.
     */
    @Override
    public void clearContent() {
        items.clear();
        progress = 0;
        setChangedAndNotify();
    }

    /**
     * Bottom exposes the output, top exposes the input, and all four horizontal sides expose the
     * fuel.
     */
    @Override
    public int[] getSlotsForFace(Direction side) {
        if (side == Direction.DOWN) return OUTPUT_SLOTS;
        return side == Direction.UP ? INPUT_SLOTS : FUEL_SLOTS;
    }

    /**
     * The output slot never accepts placement. Both checks need a server level, so on a client
     * this is always false.
     */
    @Override
    public boolean canPlaceItem(int slot, ItemStack stack) {
        return (slot == INPUT_SLOT && hasRecipe(stack)) || (slot == FUEL_SLOT && isFuel(stack));
    }

    /**
     * Matches getSlotsForFace: input only from above, fuel only from the horizontal sides.
     */
    @Override
    public boolean canPlaceItemThroughFace(int slot, ItemStack stack, Direction side) {
        return (side == Direction.UP && slot == INPUT_SLOT && hasRecipe(stack))
            || (side.getAxis().isHorizontal() && slot == FUEL_SLOT && isFuel(stack));
    }

    /**
     * Items can only be extracted from the output slot, and only through the bottom face.
     */
    @Override
    public boolean canTakeItemThroughFace(int slot, ItemStack stack, Direction side) {
        return side == Direction.DOWN && slot == OUTPUT_SLOT;
    }
}
