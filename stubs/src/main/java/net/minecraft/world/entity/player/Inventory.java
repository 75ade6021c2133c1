// Stand-in for Minecraft 26.1.2's Inventory: 36 main slots (0-8 hotbar), then feet, legs, chest, head (36-39) and offhand (40).
package net.minecraft.world.entity.player;

import java.util.function.Predicate;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public static final int INVENTORY_SIZE = 36;
    public static final int SLOT_OFFHAND = 40;
    private static final EquipmentSlot[] EQUIPMENT = {
            EquipmentSlot.FEET, EquipmentSlot.LEGS, EquipmentSlot.CHEST, EquipmentSlot.HEAD, EquipmentSlot.OFFHAND};

    public final Player player;
    private final NonNullList<ItemStack> items = NonNullList.withSize(INVENTORY_SIZE, ItemStack.EMPTY);
    private int selected;

    public Inventory(Player player) {
        this.player = player;
    }

    public NonNullList<ItemStack> getNonEquipmentItems() {
        return items;
    }

    public int getSelectedSlot() {
        return selected;
    }

    public void setSelectedSlot(int slot) {
        this.selected = slot;
    }

    public ItemStack getSelectedItem() {
        return items.get(selected);
    }

    @Override
    public int getContainerSize() {
        return INVENTORY_SIZE + EQUIPMENT.length;
    }

    @Override
    public boolean isEmpty() {
        for (int slot = 0; slot < getContainerSize(); slot++) {
            if (!getItem(slot).isEmpty()) {
                return false;
            }
        }
        return true;
    }

    /** Whether any slot holds a stack that matches. */
    public boolean contains(Predicate<ItemStack> predicate) {
        for (int slot = 0; slot < getContainerSize(); slot++) {
            if (predicate.test(getItem(slot))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public ItemStack getItem(int slot) {
        if (slot >= 0 && slot < INVENTORY_SIZE) {
            return items.get(slot);
        }
        return slot >= INVENTORY_SIZE && slot < getContainerSize()
                ? player.getItemBySlot(EQUIPMENT[slot - INVENTORY_SIZE]) : ItemStack.EMPTY;
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        if (slot >= 0 && slot < INVENTORY_SIZE) {
            items.set(slot, stack);
        } else if (slot >= INVENTORY_SIZE && slot < getContainerSize()) {
            player.setItemSlot(EQUIPMENT[slot - INVENTORY_SIZE], stack);
        }
    }

    @Override
    public ItemStack removeItem(int slot, int amount) {
        ItemStack stack = getItem(slot);
        if (stack.isEmpty() || amount <= 0) {
            return ItemStack.EMPTY;
        }
        ItemStack removed = stack.split(amount);
        if (stack.isEmpty()) {
            setItem(slot, ItemStack.EMPTY);
        }
        return removed;
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        ItemStack stack = getItem(slot);
        setItem(slot, ItemStack.EMPTY);
        return stack;
    }

    /**
     * Does nothing here; the game counts each change so that menus and clients notice the
     * inventory changed.
     */
    @Override
    public void setChanged() {
    }

    @Override
    public boolean stillValid(Player player) {
        return player.isAlive();
    }

    @Override
    public void clearContent() {
        for (int slot = 0; slot < getContainerSize(); slot++) {
            setItem(slot, ItemStack.EMPTY);
        }
    }

    /** The first empty main slot, or -1. */
    public int getFreeSlot() {
        for (int slot = 0; slot < INVENTORY_SIZE; slot++) {
            if (items.get(slot).isEmpty()) {
                return slot;
            }
        }
        return -1;
    }

    /** The selected slot, then the offhand, then the main slots: the first that can take more of the offered stack. */
    public int getSlotWithRemainingSpace(ItemStack offered) {
        if (hasRemainingSpaceForItem(getItem(selected), offered)) {
            return selected;
        }
        if (hasRemainingSpaceForItem(getItem(SLOT_OFFHAND), offered)) {
            return SLOT_OFFHAND;
        }
        for (int slot = 0; slot < INVENTORY_SIZE; slot++) {
            if (hasRemainingSpaceForItem(items.get(slot), offered)) {
                return slot;
            }
        }
        return -1;
    }

    private boolean hasRemainingSpaceForItem(ItemStack stored, ItemStack offered) {
        return !stored.isEmpty() && ItemStack.isSameItemSameComponents(stored, offered)
                && stored.getCount() < getMaxStackSize(stored);
    }

    public boolean add(ItemStack stack) {
        return add(-1, stack);
    }

    /** Adds into the given slot, or (slot -1) stacks then fills free slots; the offered stack shrinks by what was placed. */
    public boolean add(int slot, ItemStack stack) {
        if (stack.isEmpty()) {
            return false;
        }
        if (slot >= 0) {
            // A given slot takes the stack only when that slot is empty; the game also tops up a
            // matching stack there.
            if (!getItem(slot).isEmpty()) {
                return false;
            }
            setItem(slot, stack.copyAndClear());
            return true;
        }
        int before = stack.getCount();
        while (!stack.isEmpty()) {
            int target = getSlotWithRemainingSpace(stack);
            if (target == -1) {
                target = getFreeSlot();
                if (target == -1) {
                    break;
                }
                setItem(target, stack.split(Math.min(stack.getCount(), getMaxStackSize(stack))));
                continue;
            }
            ItemStack stored = getItem(target);
            int moved = Math.min(stack.getCount(), getMaxStackSize(stored) - stored.getCount());
            stored.grow(moved);
            stack.shrink(moved);
        }
        // Leftovers stay in the stack for every player; in the game, a creative player's unplaced
        // rest is voided and the call reports true.
        return stack.getCount() < before;
    }

    public void placeItemBackInInventory(ItemStack stack) {
        placeItemBackInInventory(stack, true);
    }

    /** Adds what fits; the rest is dropped at the player's feet. */
    public void placeItemBackInInventory(ItemStack stack, boolean notifyClient) {
        // notifyClient is ignored; when it is true, the game sends each changed slot to a server
        // player's client.
        add(stack);
        if (!stack.isEmpty()) {
            player.drop(stack, false);
        }
    }
}
