/*
 * Sorts either the block slots of an open storage menu or the player's unlocked non-hotbar rows on
 * the server, using the shared compactAndSort routine through an ItemStack adapter. Each player's
 * sorts are throttled by game time, and that tick record is dropped when the player leaves. For
 * the player, rows are read in bank order through the hotbar layout and copied into one list. That
 * list is compacted and sorted, then written back in the same order, and the changes are broadcast
 * to the open menus. Physical row 0, the current hotbar, is never touched.
 */
package fr.zalvilio.sanctuary26.sanctuary.gameplay;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.DispenserMenu;
import net.minecraft.world.inventory.HopperMenu;
import net.minecraft.world.inventory.ShulkerBoxMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/** Authoritative sorting for storage containers and the manageable inventory banks. */
public final class SanctuaryInventorySort {
    /** Minimum ticks between two sorts by the same player. */
    private static final int COOLDOWN_TICKS = 8;

    /**
     * Game tick of each player's last accepted sort.
     */
    private static final Map<UUID, Long> LAST_SORT_TICK = new HashMap<>();
    private static boolean initialized;

    /**
     * Adapter for the sorter: null counts as empty, and a count of zero or less becomes the empty
     * stack. Every change returns a copy, so the input stacks are not mutated.
     */
    private static final SanctuaryInventorySorter.StackAccess<ItemStack> STACKS =
            new SanctuaryInventorySorter.StackAccess<>() {
                @Override
                public boolean isEmpty(ItemStack stack) {
                    return stack == null || stack.isEmpty();
                }

                @Override
                public int count(ItemStack stack) {
                    return stack.getCount();
                }

                @Override
                public int maxStackSize(ItemStack stack) {
                    return stack.getMaxStackSize();
                }

                @Override
                public boolean sameItem(ItemStack first, ItemStack second) {
                    return ItemStack.isSameItemSameComponents(first, second);
                }

                @Override
                public ItemStack copy(ItemStack stack) {
                    return stack.copy();
                }

                @Override
                public ItemStack withCount(ItemStack stack, int count) {
                    if (count <= 0) {
                        return ItemStack.EMPTY;
                    }
                    ItemStack copy = stack.copy();
                    copy.setCount(count);
                    return copy;
                }

                @Override
                public ItemStack empty() {
                    return ItemStack.EMPTY;
                }

                @Override
                public int compare(ItemStack first, ItemStack second) {
                    // Non-empty stacks come before empty ones, then the order is by registry id
                    // text, then by component text. Last comes the larger count, so two stacks of
                    // one item end up as 64 then 10.
                    boolean firstEmpty = first.isEmpty();
                    boolean secondEmpty = second.isEmpty();
                    if (firstEmpty || secondEmpty) {
                        return Boolean.compare(firstEmpty, secondEmpty);
                    }

                    int byId = BuiltInRegistries.ITEM.getKey(first.getItem()).toString()
                            .compareTo(BuiltInRegistries.ITEM.getKey(second.getItem()).toString());
                    if (byId != 0) {
                        return byId;
                    }

                    // Use deterministic component text as a pure tie-breaker; never as a display name.
                    int byComponents = String.valueOf(first.getComponents())
                            .compareTo(String.valueOf(second.getComponents()));
                    if (byComponents != 0) {
                        return byComponents;
                    }
                    return Integer.compare(second.getCount(), first.getCount());
                }
            };

    private SanctuaryInventorySort() {
    }

    public static void initialize() {
        if (initialized) {
            return;
        }
        initialized = true;
        ServerPlayerEvents.LEAVE.register(player -> LAST_SORT_TICK.remove(player.getUUID()));
    }

    public static boolean isSortableStorageMenu(AbstractContainerMenu menu) {
        // Only plain storage blocks are allowed; other menus are never reorganized by a tidy.
        return menu instanceof ChestMenu || menu instanceof ShulkerBoxMenu
                || menu instanceof HopperMenu || menu instanceof DispenserMenu;
    }

    public static boolean isPlayerInventorySlot(Slot slot) {
        if (slot == null) {
            return false;
        }
        Container container = slot.container;
        return container instanceof Inventory
                || container instanceof SanctuaryOverflowContainer
                || container instanceof SanctuaryCapeContainer
                || container instanceof SanctuaryCompanionEggContainer;
    }

    public static void sort(ServerPlayer player, boolean container) {
        long now = player.level().getGameTime();
        Long previous = LAST_SORT_TICK.get(player.getUUID());
        // Example: a sort at tick 100 blocks requests at ticks 101–107, and tick 108 is accepted.
        // The tick is recorded before any work, so a request that ends up doing nothing still
        // starts the cooldown.
        if (previous != null && now - previous < COOLDOWN_TICKS) {
            return;
        }
        LAST_SORT_TICK.put(player.getUUID(), now);

        if (container) {
            sortOpenContainer(player);
            return;
        }

        int unlockedRows = SanctuaryInventoryCapacity.unlockedRows(player);
        // With one row unlocked only the hotbar exists, so there is nothing to sort.
        if (unlockedRows <= 1) {
            return;
        }

        Inventory inventory = player.getInventory();
        SanctuaryOverflowContainer overflow = SanctuaryOverflowAccess.of(player);
        int[] visualByPhysical = SanctuaryHotbarRows.visualLayout(player);
        List<ItemStack> slots = new ArrayList<>((unlockedRows - 1) * SanctuaryInventoryCapacity.ROW_SIZE);
        // Example with 4 unlocked rows and no swaps: banks 0, 1, 2 and 3 map to physical rows 3,
        // 2, 1 and 0. So rows 3, 2 and 1 are gathered, 27 slots in all.
        for (int bank = 0; bank < unlockedRows; bank++) {
            // Rows are visited in the current Banque bank order; the physical hotbar row is left alone.
            int row = SanctuaryInventoryCapacity.physicalRowAtBankIndex(bank, visualByPhysical, unlockedRows);
            if (row != 0) {
                for (int column = 0; column < SanctuaryInventoryCapacity.ROW_SIZE; column++) {
                    // Copies are sorted, so the live stacks stay as they are until the write-back.
                    slots.add(getRowItem(inventory, overflow, row, column).copy());
                }
            }
        }

        // Sorting keeps the list size. The write-back walks the same bank order and consumes one
        // entry per gathered slot, so in the example above the sorted items fill physical row 3
        // first.
        SanctuaryInventorySorter.compactAndSort(slots, STACKS);

        int index = 0;
        for (int bank = 0; bank < unlockedRows; bank++) {
            int row = SanctuaryInventoryCapacity.physicalRowAtBankIndex(bank, visualByPhysical, unlockedRows);
            if (row != 0) {
                for (int column = 0; column < SanctuaryInventoryCapacity.ROW_SIZE; column++) {
                    setRowItem(inventory, overflow, row, column, slots.get(index++));
                }
            }
        }
        inventory.setChanged();
        overflow.setChanged();
        player.inventoryMenu.broadcastChanges();
        if (player.containerMenu != player.inventoryMenu) {
            player.containerMenu.broadcastChanges();
        }
    }

    private static void sortOpenContainer(ServerPlayer player) {
        AbstractContainerMenu menu = player.containerMenu;
        // Only a still-valid chest, shulker box, hopper or dispenser menu is sorted, never the
        // player's own inventory menu.
        if (menu == null || menu == player.inventoryMenu || !isSortableStorageMenu(menu) || !menu.stillValid(player)) {
            return;
        }

        List<Slot> sortable = new ArrayList<>();
        for (Slot slot : menu.slots) {
            // Inactive slots and player-owned slots shown in the menu are skipped, so only the
            // block's own slots are reordered.
            if (!slot.isActive() || isPlayerInventorySlot(slot)) {
                continue;
            }
            sortable.add(slot);
        }
        if (sortable.isEmpty()) {
            return;
        }

        List<ItemStack> items = new ArrayList<>(sortable.size());
        for (Slot slot : sortable) {
            items.add(slot.getItem().copy());
        }
        SanctuaryInventorySorter.compactAndSort(items, STACKS);
        for (int index = 0; index < sortable.size(); index++) {
            Slot slot = sortable.get(index);
            // Writes go through each slot's own container index, because menu slot order and
            // container indices need not match.
            slot.container.setItem(slot.getContainerSlot(), items.get(index));
        }
        menu.broadcastChanges();
    }

    /**
     * Same row-to-slot mapping as the hotbar row code: rows 0–3 are in the vanilla inventory and
     * rows 4–5 in the overflow.
     */
    private static ItemStack getRowItem(Inventory inventory, Container overflow, int logicalRow, int column) {
        if (logicalRow < SanctuaryInventoryCapacity.VANILLA_ROW_COUNT) {
            return inventory.getItem(logicalRow * SanctuaryInventoryCapacity.ROW_SIZE + column);
        }
        return overflow.getItem((logicalRow - SanctuaryInventoryCapacity.VANILLA_ROW_COUNT)
                * SanctuaryInventoryCapacity.ROW_SIZE + column);
    }

    private static void setRowItem(Inventory inventory, Container overflow, int logicalRow, int column, ItemStack stack) {
        if (logicalRow < SanctuaryInventoryCapacity.VANILLA_ROW_COUNT) {
            inventory.setItem(logicalRow * SanctuaryInventoryCapacity.ROW_SIZE + column, stack);
        } else {
            overflow.setItem((logicalRow - SanctuaryInventoryCapacity.VANILLA_ROW_COUNT)
                    * SanctuaryInventoryCapacity.ROW_SIZE + column, stack);
        }
    }
}
