// Stand-in for Minecraft 26.1.2's AbstractContainerMenu: a menu's slots, carried stack, listeners and item moves.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public final NonNullList<Slot> slots = NonNullList.create();
    public final int containerId;
    private final MenuType<?> menuType;
    private final List<ContainerListener> listeners = new ArrayList<>();
    private final List<ItemStack> lastSlots = new ArrayList<>();
    private final List<ContainerData> dataSlots = new ArrayList<>();
    private ItemStack carried = ItemStack.EMPTY;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    /** The registered type; null for menus that have none (the player's own inventory, the creative picker). */
    public MenuType<?> getType() {
        return menuType;
    }

    /** Whether the stack could go into the slot: the slot is empty, or holds the same item with room (or room is ignored). */
    public static boolean canItemQuickReplace(Slot slot, ItemStack stack, boolean ignoreSize) {
        if (slot == null || !slot.hasItem()) {
            return true;
        }
        ItemStack inSlot = slot.getItem();
        return ItemStack.isSameItemSameComponents(stack, inSlot)
                && inSlot.getCount() + (ignoreSize ? 0 : stack.getCount()) <= stack.getMaxStackSize();
    }

    public abstract ItemStack quickMoveStack(Player player, int index);

    public abstract boolean stillValid(Player player);

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        lastSlots.add(ItemStack.EMPTY);
        return slot;
    }

    /** The 27 main slots (inventory 9-35) in three rows, then the hotbar (0-8) 58 pixels lower. */
    protected void addStandardInventorySlots(Container container, int left, int top) {
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                addSlot(new Slot(container, column + row * 9 + 9, left + column * 18, top + row * 18));
            }
        }
        for (int column = 0; column < 9; column++) {
            addSlot(new Slot(container, column, left + column * 18, top + 58));
        }
    }

    /** Keeps the data values in this menu (synced to the screen in the game; the stand-in screen reads them in place). */
    protected void addDataSlots(ContainerData data) {
        dataSlots.add(data);
    }

    protected static void checkContainerDataCount(ContainerData data, int count) {
        if (data.getCount() < count) {
            throw new IllegalArgumentException("Container data count " + data.getCount() + " is smaller than expected " + count);
        }
    }

    /** The stand-in's synchronizer: a client menu of the same id gets this server menu's slots and data values. */
    public void syncTo(AbstractContainerMenu remote) {
        for (int i = 0; i < Math.min(slots.size(), remote.slots.size()); i++) {
            remote.slots.get(i).set(slots.get(i).getItem().copy());
        }
        for (int d = 0; d < Math.min(dataSlots.size(), remote.dataSlots.size()); d++) {
            ContainerData from = dataSlots.get(d);
            ContainerData to = remote.dataSlots.get(d);
            for (int index = 0; index < Math.min(from.getCount(), to.getCount()); index++) {
                to.set(index, from.get(index));
            }
        }
    }

    public ItemStack getCarried() {
        return carried;
    }

    public void setCarried(ItemStack carried) {
        this.carried = carried;
    }

    /** A screen button of this menu was pressed by the player; answers whether the menu used it. */
    public boolean clickMenuButton(Player player, int buttonId) {
        return false;
    }

    /** A container of this menu changed (a crafting grid tells its menu of each change). */
    public void slotsChanged(Container container) {
    }

    public boolean canDragTo(Slot slot) {
        return true;
    }

    public boolean canTakeItemForPickAll(ItemStack stack, Slot slot) {
        return true;
    }

    public void addSlotListener(ContainerListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
            broadcastChanges();
        }
    }

    /** Tells the listeners about every slot whose stack changed since the last call. */
    public void broadcastChanges() {
        for (int i = 0; i < slots.size(); i++) {
            ItemStack current = slots.get(i).getItem();
            if (!ItemStack.matches(lastSlots.get(i), current)) {
                lastSlots.set(i, current.copy());
                for (ContainerListener listener : listeners) {
                    listener.slotChanged(this, i, current);
                }
            }
        }
    }

    public void clicked(int slotId, int button, ContainerInput clickType, Player player) {
        doClick(slotId, button, clickType, player);
    }

    /** QUICK_MOVE repeats quickMoveStack while it keeps moving the same item; PICKUP swaps or merges with the carried stack. */
    private void doClick(int slotId, int button, ContainerInput clickType, Player player) {
        if (slotId < 0 || slotId >= slots.size()) {
            return;
        }
        Slot slot = slots.get(slotId);
        if (clickType == ContainerInput.QUICK_MOVE) {
            if (!slot.mayPickup(player)) {
                return;
            }
            ItemStack moved = quickMoveStack(player, slotId);
            while (!moved.isEmpty() && ItemStack.isSameItem(slot.getItem(), moved)) {
                moved = quickMoveStack(player, slotId);
            }
            return;
        }
        ItemStack inSlot = slot.getItem();
        if (carried.isEmpty()) {
            if (!inSlot.isEmpty() && slot.mayPickup(player)) {
                carried = slot.remove(button == 0 ? inSlot.getCount() : (inSlot.getCount() + 1) / 2);
                slot.onTake(player, carried);
            }
        } else if (slot.mayPlace(carried)) {
            if (inSlot.isEmpty()) {
                slot.setByPlayer(carried.split(Math.min(button == 0 ? carried.getCount() : 1, slot.getMaxStackSize(carried))));
            } else if (ItemStack.isSameItemSameComponents(inSlot, carried)) {
                int moved = Math.min(button == 0 ? carried.getCount() : 1, slot.getMaxStackSize(inSlot) - inSlot.getCount());
                inSlot.grow(moved);
                carried.shrink(moved);
                slot.setChanged();
            } else if (carried.getCount() <= slot.getMaxStackSize(carried) && slot.mayPickup(player)) {
                slot.setByPlayer(carried);
                carried = inSlot;
            }
        }
    }

    /** Moves the stack into slots [start, end): first onto matching stacks, then into empty slots. */
    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        if (stack.getMaxStackSize() > 1) {
            for (int i = reverse ? end - 1 : start; !stack.isEmpty() && (reverse ? i >= start : i < end); i += reverse ? -1 : 1) {
                Slot slot = slots.get(i);
                ItemStack target = slot.getItem();
                if (!target.isEmpty() && ItemStack.isSameItemSameComponents(stack, target)) {
                    int max = slot.getMaxStackSize(target);
                    int room = max - target.getCount();
                    if (room > 0) {
                        int amount = Math.min(room, stack.getCount());
                        target.grow(amount);
                        stack.shrink(amount);
                        slot.setChanged();
                        moved = true;
                    }
                }
            }
        }
        for (int i = reverse ? end - 1 : start; !stack.isEmpty() && (reverse ? i >= start : i < end); i += reverse ? -1 : 1) {
            Slot slot = slots.get(i);
            if (slot.getItem().isEmpty() && slot.mayPlace(stack)) {
                int amount = Math.min(slot.getMaxStackSize(stack), stack.getCount());
                if (amount > 0) {
                    slot.setByPlayer(stack.split(amount));
                    moved = true;
                }
            }
        }
        return moved;
    }

    /** Shift-click of a slot: move(stack) moves its stack elsewhere, then the slot is emptied or marked changed. The stack as it was, or EMPTY if nothing moved. */
    protected ItemStack moveSlotStack(int index, Predicate<ItemStack> move) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) {
            return ItemStack.EMPTY;
        }
        ItemStack stack = slot.getItem();
        ItemStack original = stack.copy();
        if (!move.test(stack)) {
            return ItemStack.EMPTY;
        }
        if (stack.isEmpty()) {
            slot.setByPlayer(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        return original;
    }

    public void removed(Player player) {
        if (!carried.isEmpty()) {
            player.getInventory().placeItemBackInInventory(carried);
            carried = ItemStack.EMPTY;
        }
    }
}
