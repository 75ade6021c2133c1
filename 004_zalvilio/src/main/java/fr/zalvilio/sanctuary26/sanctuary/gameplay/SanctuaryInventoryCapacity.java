/*
 * Turns the player's Inventory stat rank into a count of unlocked rows. That count gates the first
 * 36 vanilla slots and the overflow slots kept in per-player sanctuary data. The class also
 * converts visual rows to bottom-up bank indices and finds the physical row shown at a bank under
 * the hotbar layout. It reads and writes the companion egg and cape slots, marking the saved data
 * changed on each write. On death, unless keepInventory is on, it drops everything held in
 * sanctuary data.
 */
package fr.zalvilio.sanctuary26.sanctuary.gameplay;

import fr.zalvilio.sanctuary26.sanctuary.data.SanctuaryData;
import fr.zalvilio.sanctuary26.sanctuary.progression.SanctuaryPlayerProgress;
import fr.zalvilio.sanctuary26.sanctuary.progression.SanctuaryProgressionService;
import fr.zalvilio.sanctuary26.sanctuary.progression.SanctuaryStat;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.gamerules.GameRules;

/** Maps the Inventory stat onto the vanilla player inventory and a sanctuary-owned extension. */
public final class SanctuaryInventoryCapacity {
    /**
     * Row geometry: 9 slots per row and 4 rows (36 slots) in the vanilla inventory. Up to 6 rows
     * exist in total, so at most 2 rows live in the overflow.
     */
    public static final int ROW_SIZE = 9;
    public static final int VANILLA_ROW_COUNT = 4;
    public static final int MAX_ROW_COUNT = 6;
    private static boolean initialized;

    private SanctuaryInventoryCapacity() {
    }

    /**
     * The bottom row owns the top Banque display row; this reverses a visual row into its
     * bottom-up storage bank index.
     */
    public static int bankIndex(int visualRow, int visibleRows) {
        // Out-of-range inputs are clamped rather than rejected. Example: with 4 visible rows,
        // visual row 0 gives bank 3 and visual row 3 gives bank 0.
        visibleRows = Math.clamp(visibleRows, 1, MAX_ROW_COUNT);
        visualRow = Math.clamp(visualRow, 0, visibleRows - 1);
        return visibleRows - 1 - visualRow;
    }

    /**
     * Finds which physical storage row is currently presented at a bottom-up bank index.
     * `visualByPhysical` uses the `SanctuaryHotbarRows` layout form: entry `i` is the visual row
     * currently occupying physical row `i`. A missing entry counts as an unmoved row.
     */
    public static int physicalRowAtBankIndex(int bankIndex, int[] visualByPhysical, int unlockedRows) {
        unlockedRows = Math.clamp(unlockedRows, 1, MAX_ROW_COUNT);
        bankIndex = Math.clamp(bankIndex, 0, unlockedRows - 1);
        // Scans the unlocked physical rows for the one whose visual row maps to this bank.
        // Example: with 4 rows and layout [2,1,0,3], bank 3 needs visual row 0, which is found at
        // physical row 2. If no row matches, the bank index itself is returned.
        for (int physical = 0; physical < unlockedRows; physical++) {
            int visual = visualByPhysical == null || physical >= visualByPhysical.length ? physical : visualByPhysical[physical];
            if (bankIndex(visual, unlockedRows) == bankIndex) {
                return physical;
            }
        }
        return bankIndex;
    }

    public static void initialize() {
        if (initialized) {
            return;
        }
        initialized = true;
        // Drop the sanctuary-owned storage after death unless keepInventory is on.
        ServerLivingEntityEvents.AFTER_DEATH.register((entity, source) -> {
            if (entity instanceof ServerPlayer player && !player.level().getGameRules().get(GameRules.KEEP_INVENTORY)) {
                dropExtendedInventory(player);
            }
        });
    }

    public static int unlockedRows(ServerPlayer player) {
        int rank = SanctuaryProgressionService.statRank(player, SanctuaryStat.INVENTORY);
        // The stat's value at the player's rank is the row count, truncated to int.
        return (int) SanctuaryStat.INVENTORY.valueAt(rank);
    }

    public static int unlockedVanillaSlots(ServerPlayer player) {
        // Example: 2 unlocked rows give 18 slots, so slots 0–17 are usable; 6 rows cap at all 36
        // vanilla slots.
        return Math.min(VANILLA_ROW_COUNT, unlockedRows(player)) * ROW_SIZE;
    }

    public static boolean isVanillaSlotUnlocked(ServerPlayer player, int inventorySlot) {
        // Slots outside 0–35, such as armor and offhand, are never locked by this check.
        return inventorySlot < 0 || inventorySlot >= 36 || inventorySlot < unlockedVanillaSlots(player);
    }

    public static boolean storeOverflow(ServerPlayer player, ItemStack offered) {
        if (offered.isEmpty()) {
            return false;
        }
        // Only rows beyond the four vanilla rows give overflow slots: 6 unlocked rows give 18
        // slots, and 4 or fewer give none.
        int usableSlots = Math.max(0, unlockedRows(player) - VANILLA_ROW_COUNT) * ROW_SIZE;
        if (usableSlots == 0) {
            return false;
        }
        SanctuaryData data = SanctuaryData.get(player.level().getServer());
        SanctuaryPlayerProgress progress = data.player(player.getUUID());
        int before = offered.getCount();
        // The first pass tops up matching stacks and the second fills empty slots; both stop once
        // the offer is used up. The offered stack is shrunk in place, so the caller keeps whatever
        // did not fit.
        for (int slot = 0; slot < usableSlots && !offered.isEmpty(); slot++) {
            ItemStack stored = progress.inventoryOverflowItem(slot);
            if (!stored.isEmpty() && ItemStack.isSameItemSameComponents(stored, offered)) {
                int moved = Math.min(offered.getCount(), stored.getMaxStackSize() - stored.getCount());
                if (moved > 0) {
                    stored.grow(moved);
                    offered.shrink(moved);
                }
            }
        }
        for (int slot = 0; slot < usableSlots && !offered.isEmpty(); slot++) {
            if (progress.inventoryOverflowItem(slot).isEmpty()) {
                int moved = Math.min(offered.getCount(), offered.getMaxStackSize());
                ItemStack stored = offered.split(moved);
                stored.setPopTime(5);
                progress.setInventoryOverflowItem(slot, stored);
            }
        }
        // When nothing moved, the method returns false without marking the data changed.
        if (offered.getCount() == before) {
            return false;
        }
        data.markChanged();
        return true;
    }

    public static ItemStack overflowItem(ServerPlayer player, int slot) {
        return progress(player).inventoryOverflowItem(slot);
    }

    public static void setOverflowItem(ServerPlayer player, int slot, ItemStack stack) {
        SanctuaryData data = SanctuaryData.get(player.level().getServer());
        data.player(player.getUUID()).setInventoryOverflowItem(slot, stack);
        data.markChanged();
    }

    public static void markOverflowChanged(ServerPlayer player) {
        SanctuaryData.get(player.level().getServer()).markChanged();
    }

    public static ItemStack companionEgg(ServerPlayer player) {
        return progress(player).companionEgg();
    }

    public static void setCompanionEgg(ServerPlayer player, ItemStack stack) {
        SanctuaryData data = SanctuaryData.get(player.level().getServer());
        data.player(player.getUUID()).setCompanionEgg(stack);
        data.markChanged();
    }

    public static ItemStack equippedCape(ServerPlayer player) {
        return progress(player).equippedCape();
    }

    public static void setEquippedCape(ServerPlayer player, ItemStack stack) {
        SanctuaryData data = SanctuaryData.get(player.level().getServer());
        data.player(player.getUUID()).setEquippedCape(stack);
        data.markChanged();
        // The cape is synced after the data is saved so that the synced state matches the stored
        // one.
        SanctuaryCapeService.sync(player);
    }

    private static SanctuaryPlayerProgress progress(ServerPlayer player) {
        return SanctuaryData.get(player.level().getServer()).player(player.getUUID());
    }

    private static void dropExtendedInventory(ServerPlayer player) {
        SanctuaryData data = SanctuaryData.get(player.level().getServer());
        // Each store is cleared as its items are taken out for dropping. The data is marked
        // changed once, after all three stores are handled.
        for (ItemStack stack : data.player(player.getUUID()).clearInventoryOverflow()) {
            if (!stack.isEmpty()) {
                player.drop(stack, true);
            }
        }
        ItemStack companionEgg = data.player(player.getUUID()).clearCompanionEgg();
        if (!companionEgg.isEmpty()) {
            player.drop(companionEgg, true);
        }
        // The back slot is outside the vanilla inventory; drop it with the Banque storage above.
        ItemStack cape = data.player(player.getUUID()).clearEquippedCape();
        if (!cape.isEmpty()) {
            player.drop(cape, true);
        }
        data.markChanged();
        SanctuaryCapeService.sync(player);
    }
}
