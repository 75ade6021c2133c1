/*
 * Keeps a table, initially the identity, that maps each logical inventory row to the visual row
 * showing it. Switch requests look up the logical row shown at a target visual row and send a
 * switch payload. Sending sets a pending flag that blocks further requests until the server
 * replies. apply clears the flag and, when the server accepts, swaps that row's visual index with
 * the hotbar's and lays out any open container screen again. reset restores the identity table.
 */
package fr.zalvilio.sanctuary26.sanctuary.client;

import fr.zalvilio.sanctuary26.sanctuary.gameplay.SanctuaryInventoryCapacity;
import fr.zalvilio.sanctuary26.sanctuary.network.HotbarRowSwitchPayload;
import fr.zalvilio.sanctuary26.sanctuary.network.HotbarRowSyncPayload;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;

/**
 * Tracks which visual row each logical inventory row is shown in. Logical row 0
 * is the hotbar; switching rows asks the server to swap a logical row with the
 * hotbar and swaps the mapping once the server accepts.
 */
public final class SanctuaryHotbarRowsClient {
    /**
     * Indexed by logical row, with entry 0 naming the visual row now in the hotbar. It starts as
     * the identity and changes only by swaps, so it stays a permutation.
     */
    private static final int[] VISUAL_ROW_BY_LOGICAL = new int[SanctuaryInventoryCapacity.MAX_ROW_COUNT];
    /**
     * Set after sending a switch and cleared by apply or reset; while it is set, every request
     * returns false.
     */
    private static boolean pending;

    static {
        reset();
    }

    private SanctuaryHotbarRowsClient() {
    }

    public static int visualRow(int logicalRow) {
        // Rows outside the table map to themselves.
        return logicalRow >= 0 && logicalRow < VISUAL_ROW_BY_LOGICAL.length
                ? VISUAL_ROW_BY_LOGICAL[logicalRow]
                : logicalRow;
    }

    public static int bankIndex(int logicalRow, int visibleRows) {
        return SanctuaryInventoryCapacity.bankIndex(visualRow(logicalRow), visibleRows);
    }

    public static int activeVisualRow() {
        return VISUAL_ROW_BY_LOGICAL[0];
    }

    /**
     * Moves the active visual row one step in the given direction, wrapping
     * around. Only one switch request may be pending at a time.
     */
    public static boolean requestSwitch(Minecraft client, int direction) {
        int unlockedRows = Math.clamp(
                SanctuaryInventoryClient.unlockedRows(),
                1,
                SanctuaryInventoryCapacity.MAX_ROW_COUNT
        );
        if (pending
                || unlockedRows <= 1
                || client.player == null
                || client.getConnection() == null
                || !ClientPlayNetworking.canSend(HotbarRowSwitchPayload.ID)) {
            return false;
        }

        // Only the sign of direction counts. Example: with 4 unlocked rows and active visual row
        // 3, direction +5 gives floorMod(4, 4)=0 and wraps to visual row 0; direction -2 from
        // visual row 0 gives 3.
        int targetVisualRow = Math.floorMod(activeVisualRow() + Integer.signum(direction), unlockedRows);
        return requestVisualRow(client, targetVisualRow, unlockedRows);
    }

    public static boolean requestVisualRow(Minecraft client, int targetVisualRow, int unlockedRows) {
        unlockedRows = Math.clamp(unlockedRows, 1, SanctuaryInventoryCapacity.MAX_ROW_COUNT);
        if (pending
                || unlockedRows <= 1
                || client.player == null
                || client.getConnection() == null
                || !ClientPlayNetworking.canSend(HotbarRowSwitchPayload.ID)) {
            return false;
        }
        int targetLogicalRow = logicalRowAt(targetVisualRow, unlockedRows);
        // Logical row 0 means the target is already the hotbar, which counts as success without a
        // request. -1 means no unlocked logical row shows that visual row.
        if (targetLogicalRow <= 0) {
            return targetLogicalRow == 0;
        }

        // The table is left as is here; only apply changes it, once the server replies.
        pending = true;
        ClientPlayNetworking.send(new HotbarRowSwitchPayload(targetLogicalRow));
        return true;
    }

    public static void apply(HotbarRowSyncPayload payload) {
        // Any reply ends the pending state, including a rejection or an out-of-range row.
        pending = false;
        int logicalRow = payload.logicalRow();
        if (!payload.accepted() || logicalRow <= 0 || logicalRow >= VISUAL_ROW_BY_LOGICAL.length) {
            return;
        }

        // Example: table [0,1,2] with logical row 2 accepted becomes [2,1,0], so visual row 2 now
        // holds the hotbar.
        int hotbarVisualRow = VISUAL_ROW_BY_LOGICAL[0];
        VISUAL_ROW_BY_LOGICAL[0] = VISUAL_ROW_BY_LOGICAL[logicalRow];
        VISUAL_ROW_BY_LOGICAL[logicalRow] = hotbarVisualRow;
        resizeOpenContainer();
    }

    public static void reset() {
        for (int row = 0; row < VISUAL_ROW_BY_LOGICAL.length; row++) {
            VISUAL_ROW_BY_LOGICAL[row] = row;
        }
        pending = false;
    }

    private static int logicalRowAt(int visualRow, int unlockedRows) {
        // Only the first unlockedRows logical rows are searched.
        for (int logicalRow = 0; logicalRow < unlockedRows; logicalRow++) {
            if (VISUAL_ROW_BY_LOGICAL[logicalRow] == visualRow) {
                return logicalRow;
            }
        }
        return -1;
    }

    private static void resizeOpenContainer() {
        Minecraft client = Minecraft.getInstance();
        if (client.gui.screen() instanceof AbstractContainerScreen<?> screen) {
            screen.resize(
                    client.getWindow().getGuiScaledWidth(),
                    client.getWindow().getGuiScaledHeight()
            );
        }
    }
}
