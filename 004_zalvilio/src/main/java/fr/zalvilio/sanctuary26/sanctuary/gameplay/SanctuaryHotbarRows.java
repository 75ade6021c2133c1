/*
 * Swaps whole rows of a player's storage into physical row 0, which is vanilla inventory slots 0–8
 * (the hotbar), and records each swap in a per-player layout so the contents can be put back
 * later. switchTo swaps the contents first and then updates the layout. restoreCanonicalOrder
 * replays swaps until the layout is the identity again. It runs when a player leaves, and for
 * every online player when the server stops. Rows 0–3 live in the vanilla Inventory and rows 4–5
 * in the overflow container, so each swap marks both changed. visualLayout returns copies of the
 * stored layout.
 */
package fr.zalvilio.sanctuary26.sanctuary.gameplay;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

/**
 * Applies the bottom hotbar selected in Banque as a temporary virtual first row.
 *
 * <p>The hotbar switch swaps that row's durable content with the requested storage row. The
 * session layout remembers those exchanges; the reverse chain restores the canonical physical
 * content automatically on disconnect or server stop.</p>
 */
public final class SanctuaryHotbarRows {
    /**
     * Per-player layout indexed by physical row: entry i is the visual row whose contents
     * currently sit in physical row i. A missing entry means no swap this session, which is the
     * identity layout.
     */
    private static final Map<UUID, int[]> SESSION_LAYOUTS = new HashMap<>();
    private static boolean initialized;

    private SanctuaryHotbarRows() {
    }

    public static void initialize() {
        if (initialized) {
            return;
        }
        initialized = true;
        ServerPlayerEvents.LEAVE.register(SanctuaryHotbarRows::restoreCanonicalOrder);
        // Leave the world canonical when the server is shutting down.
        ServerLifecycleEvents.SERVER_STOPPING.register(server -> {
            for (ServerPlayer player : server.getPlayerList().getPlayers()) {
                restoreCanonicalOrder(player);
            }
            SESSION_LAYOUTS.clear();
        });
    }

    public static boolean switchTo(ServerPlayer player, int logicalRow) {
        int unlockedRows = SanctuaryInventoryCapacity.unlockedRows(player);
        // Row 0 is the hotbar itself, so it cannot be a target. The row must also be unlocked and
        // inside the six-row layout: with 5 unlocked rows, only rows 1 to 4 are accepted.
        if (logicalRow <= 0 || logicalRow >= unlockedRows || logicalRow >= SanctuaryInventoryCapacity.MAX_ROW_COUNT) {
            return false;
        }
        swapRows(player, 0, logicalRow, true);
        // The layout is created as the identity on the first switch. Example: from identity,
        // switchTo(2) gives [2,1,0,3,4,5], then switchTo(3) gives [3,1,0,2,4,5].
        int[] layout = SESSION_LAYOUTS.computeIfAbsent(player.getUUID(), ignored -> identityLayout());
        int visualRow = layout[0];
        layout[0] = layout[logicalRow];
        layout[logicalRow] = visualRow;
        return true;
    }

    private static void restoreCanonicalOrder(ServerPlayer player) {
        // The entry is removed first, so a later leave or stop finds nothing to undo.
        int[] layout = SESSION_LAYOUTS.remove(player.getUUID());
        if (layout == null) {
            return;
        }
        for (int physicalRow = 0; physicalRow < layout.length; physicalRow++) {
            // Each pass brings visual row physicalRow home by swapping with the row that holds it.
            // With [3,1,0,2,...], row 0 swaps with row 2, giving [0,1,3,2,...]. Row 2 then swaps
            // with row 3, giving the identity.
            while (layout[physicalRow] != physicalRow) {
                int source = indexOf(layout, physicalRow);
                if (source < 0) {
                    Arrays.setAll(layout, index -> index);
                    return;
                }
                // These swaps do not broadcast; one broadcast follows after every row is back in
                // place.
                swapRows(player, physicalRow, source, false);
                int visualRow = layout[physicalRow];
                layout[physicalRow] = layout[source];
                layout[source] = visualRow;
            }
        }
        broadcast(player);
    }

    private static void swapRows(ServerPlayer player, int firstRow, int secondRow, boolean broadcast) {
        Inventory inventory = player.getInventory();
        SanctuaryOverflowContainer overflow = SanctuaryOverflowAccess.of(player);
        for (int column = 0; column < SanctuaryInventoryCapacity.ROW_SIZE; column++) {
            ItemStack first = getRowItem(inventory, overflow, firstRow, column);
            ItemStack second = getRowItem(inventory, overflow, secondRow, column);
            setRowItem(inventory, overflow, firstRow, column, second);
            setRowItem(inventory, overflow, secondRow, column, first);
        }
        // Both backing containers are marked changed because a row pair can span the vanilla
        // inventory and the overflow.
        inventory.setChanged();
        overflow.setChanged();
        if (broadcast) {
            broadcast(player);
        }
    }

    private static void broadcast(ServerPlayer player) {
        player.inventoryMenu.broadcastChanges();
        // A separately opened menu may also show these slots, so it is synced as well.
        if (player.containerMenu != player.inventoryMenu) {
            player.containerMenu.broadcastChanges();
        }
    }

    private static int[] identityLayout() {
        int[] layout = new int[SanctuaryInventoryCapacity.MAX_ROW_COUNT];
        Arrays.setAll(layout, index -> index);
        return layout;
    }

    /** Maps a physical stored row to its current visual Banque/hotbar row. The array is a copy. */
    public static int[] visualLayout(ServerPlayer player) {
        int[] layout = SESSION_LAYOUTS.get(player.getUUID());
        return layout == null ? identityLayout() : layout.clone();
    }

    /**
     * Returns the physical row that holds the given visual row, or -1 when no row does.
     */
    private static int indexOf(int[] layout, int visualRow) {
        for (int index = 0; index < layout.length; index++) {
            if (layout[index] == visualRow) {
                return index;
            }
        }
        return -1;
    }

    private static ItemStack getRowItem(Inventory inventory, Container overflow, int logicalRow, int column) {
        // Rows 0–3 map to vanilla slot row*9+column. Higher rows index the overflow from its slot
        // 0, so row 5, column 2 is overflow slot 11.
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
