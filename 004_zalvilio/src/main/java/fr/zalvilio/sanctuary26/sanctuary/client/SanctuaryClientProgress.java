/*
 * Caches the latest progression snapshot on the client and reacts when the inventory row count
 * derived from it changes. update compares the row counts before and after replacing the snapshot.
 * On the first snapshot or when rows shrink, it resets the hotbar row mapping. With more than one
 * row it asks for visual row 0 in the hotbar, then lays out any open container screen again. clear
 * drops the snapshot and resets the mapping.
 */
package fr.zalvilio.sanctuary26.sanctuary.client;

import fr.zalvilio.sanctuary26.sanctuary.progression.SanctuaryProgressSnapshot;
import fr.zalvilio.sanctuary26.sanctuary.progression.SanctuaryStat;
import fr.zalvilio.sanctuary26.sanctuary.progression.SanctuaryUnlock;

import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;

public final class SanctuaryClientProgress {
    private static volatile SanctuaryProgressSnapshot snapshot;

    private SanctuaryClientProgress() {
    }

    public static Optional<SanctuaryProgressSnapshot> snapshot() {
        return Optional.ofNullable(snapshot);
    }

    public static boolean hasUnlock(SanctuaryUnlock unlock) {
        SanctuaryProgressSnapshot value = snapshot;
        return value != null && value.unlocks().contains(unlock.key());
    }

    static void update(SanctuaryProgressSnapshot value) {
        // Both the first-snapshot flag and the old row count read the old field, so they must be
        // taken before it is overwritten.
        boolean firstSnapshot = snapshot == null;
        int previousRows = inventoryRows(snapshot);
        snapshot = value;
        int currentRows = inventoryRows(value);
        // A later snapshot with an unchanged row count needs no mapping or layout work; the first
        // snapshot always goes on, even when its count equals the default of 1.
        if (previousRows == currentRows && !firstSnapshot) {
            return;
        }

        // On the first snapshot or when rows were lost, the stored row mapping
        // may point at rows that no longer exist, so start from the identity mapping.
        if (firstSnapshot || currentRows < previousRows) {
            SanctuaryHotbarRowsClient.reset();
        }

        Minecraft client = Minecraft.getInstance();
        if (currentRows > 1) {
            // Visual row 0 is requested into the hotbar; requestVisualRow returns without sending
            // when a switch is pending or row 0 already sits there.
            SanctuaryHotbarRowsClient.requestVisualRow(client, 0, currentRows);
        }

        // The row count changed, so lay out the open container screen again.
        if (client.gui.screen() instanceof AbstractContainerScreen<?> screen) {
            screen.resize(
                    client.getWindow().getGuiScaledWidth(),
                    client.getWindow().getGuiScaledHeight()
            );
        }
    }

    static void clear() {
        snapshot = null;
        SanctuaryHotbarRowsClient.reset();
    }

    private static int inventoryRows(SanctuaryProgressSnapshot value) {
        if (value == null) {
            // A missing snapshot counts as one row, the value the first snapshot is compared
            // against.
            return 1;
        }
        int rank = value.statRanks().getOrDefault(SanctuaryStat.INVENTORY.key(), 0);
        return (int) SanctuaryStat.INVENTORY.valueAt(rank);
    }
}
