/*
 * Derives unlocked inventory rows from the cached snapshot's inventory stat rank, defaulting to
 * one row with no snapshot or rank, and marks slots 0–35 beyond those rows as locked.
 */
package fr.zalvilio.sanctuary26.sanctuary.client;

import fr.zalvilio.sanctuary26.sanctuary.progression.SanctuaryStat;

public final class SanctuaryInventoryClient {
    private SanctuaryInventoryClient() {
    }

    public static int unlockedRows() {
        return SanctuaryClientProgress.snapshot()
                .map(snapshot -> snapshot.statRanks().get(SanctuaryStat.INVENTORY.key()))
                .map(SanctuaryStat.INVENTORY::clampRank)
                .map(rank -> (int) SanctuaryStat.INVENTORY.valueAt(rank))
                .orElse(1);
    }

    public static boolean lockedVanillaSlot(int inventorySlot) {
        // Example: 2 rows lock slots 18–35; any count above 4 is treated as 4.
        return inventorySlot >= 0
                && inventorySlot < 36
                && inventorySlot >= Math.min(unlockedRows(), 4) * 9;
    }
}
