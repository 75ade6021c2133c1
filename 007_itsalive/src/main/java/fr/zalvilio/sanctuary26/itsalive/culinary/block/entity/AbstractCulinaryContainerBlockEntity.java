package fr.zalvilio.sanctuary26.itsalive.culinary.block.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.entity.ItemOwner;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

/**
 * The slots of a cooking appliance, reached by hand through the appliance's block and by automation
 * through its faces. Every change of a slot goes through contentsChanged, which tells the subclass
 * (onSlotChanged, then onContentsChanged) and syncs the block to its watchers.
 */
public abstract class AbstractCulinaryContainerBlockEntity extends BlockEntity implements WorldlyContainer, ItemOwner {
    protected NonNullList<ItemStack> items;

    protected AbstractCulinaryContainerBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state, int inventorySize) {
        super(type, pos, state);
        this.items = NonNullList.withSize(inventorySize, ItemStack.EMPTY);
    }

    /** Copies of the stacks of count slots from start, for recipe matching. */
    protected List<ItemStack> inputView(int start, int count) {
        List<ItemStack> view = new ArrayList<>(count);
        for (int slot = start; slot < start + count; slot++) {
            view.add(items.get(slot).copy());
        }
        return view;
    }

    /** How many items of the result the slot can still take: a full stack when empty, the room left for the same item, else 0. */
    protected int resultCapacity(int slot, ItemStack result) {
        ItemStack existing = items.get(slot);
        if (existing.isEmpty()) {
            return result.getMaxStackSize();
        }
        return ItemStack.isSameItemSameComponents(existing, result) ? Math.max(0, existing.getMaxStackSize() - existing.getCount()) : 0;
    }

    protected boolean canFitResult(int slot, ItemStack result) {
        return !result.isEmpty() && resultCapacity(slot, result) >= result.getCount();
    }

    /** Adds the result to the slot (the caller checked it fits). */
    protected void putResult(int slot, ItemStack result) {
        ItemStack existing = items.get(slot);
        if (existing.isEmpty()) {
            items.set(slot, result.copy());
        } else {
            existing.grow(result.getCount());
        }
        contentsChanged(slot);
    }

    /** Takes one item from each slot that a recipe matched (slots are offset into the inventory). */
    protected void consumeSlots(int[] slots, int offset) {
        consumeSlots(slots, offset, 1);
    }

    /** Takes batches items from each matched slot; a slot matched twice gives twice. */
    protected void consumeSlots(int[] slots, int offset, int batches) {
        for (int matched : slots) {
            if (matched < 0) {
                continue;
            }
            int slot = matched + offset;
            ItemStack stack = items.get(slot);
            stack.shrink(batches);
            if (stack.isEmpty()) {
                items.set(slot, ItemStack.EMPTY);
            }
        }
        sync();
    }

    /**
     * Moves up to amount items of the source into the slots from start to endSlotExclusive that the filter accepts:
     * first onto stacks of the same item, then into empty slots. The source is not shrunk; answers how many moved.
     */
    protected int insert(ItemStack source, int amount, int startSlot, int endSlotExclusive, Predicate<ItemStack> filter) {
        if (source.isEmpty() || amount <= 0 || !filter.test(source)) {
            return 0;
        }
        int remaining = Math.min(amount, source.getCount());
        int limit = getMaxStackSize(source);
        int changedSlot = -1;
        for (int pass = 0; pass < 2 && remaining > 0; pass++) {
            for (int slot = startSlot; slot < endSlotExclusive && remaining > 0; slot++) {
                ItemStack existing = items.get(slot);
                if (pass == 0 && !existing.isEmpty() && ItemStack.isSameItemSameComponents(existing, source)) {
                    int moved = Math.min(remaining, limit - existing.getCount());
                    if (moved > 0) {
                        existing.grow(moved);
                        remaining -= moved;
                        changedSlot = slot;
                    }
                } else if (pass == 1 && existing.isEmpty()) {
                    int moved = Math.min(remaining, limit);
                    items.set(slot, source.copyWithCount(moved));
                    remaining -= moved;
                    changedSlot = slot;
                }
            }
        }
        int inserted = Math.min(amount, source.getCount()) - remaining;
        if (inserted > 0) {
            contentsChanged(changedSlot);
        }
        return inserted;
    }

    /** A slot changed: the subclass hears of it, then the block is synced. */
    protected void contentsChanged(int slot) {
        onSlotChanged(slot);
        onContentsChanged();
        sync();
    }

    protected void onSlotChanged(int slot) {
    }

    protected void onContentsChanged() {
    }

    /** Marks the data changed and sends the block to its watchers (HUDs and renderers read it), and to comparators. */
    protected void sync() {
        setChanged();
        if (level != null) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
            level.updateNeighbourForOutputSignal(worldPosition, getBlockState().getBlock());
        }
    }

    @Override
    public Level level() {
        return level;
    }

    @Override
    public Vec3 position() {
        return Vec3.atCenterOf(worldPosition);
    }

    @Override
    public float getVisualRotationYInDegrees() {
        return 0.0F;
    }

    @Override
    public int getContainerSize() {
        return items.size();
    }

    @Override
    public boolean isEmpty() {
        return items.stream().allMatch(ItemStack::isEmpty);
    }

    @Override
    public ItemStack getItem(int slot) {
        return items.get(slot);
    }

    @Override
    public ItemStack removeItem(int slot, int amount) {
        ItemStack removed = ContainerHelper.removeItem(items, slot, amount);
        if (!removed.isEmpty()) {
            contentsChanged(slot);
        }
        return removed;
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        return ContainerHelper.takeItem(items, slot);
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        items.set(slot, stack.copyWithCount(Math.min(stack.getCount(), getMaxStackSize(stack))));
        contentsChanged(slot);
    }

    @Override
    public boolean stillValid(Player player) {
        return Container.stillValidBlockEntity(this, player);
    }

    @Override
    public void clearContent() {
        items.clear();
        contentsChanged(-1);
    }

    @Override
    public boolean canPlaceItemThroughFace(int slot, ItemStack stack, Direction side) {
        return canPlaceItem(slot, stack);
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        ContainerHelper.saveAllItems(output, items);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        items = NonNullList.withSize(items.size(), ItemStack.EMPTY);
        ContainerHelper.loadAllItems(input, items);
    }
}
