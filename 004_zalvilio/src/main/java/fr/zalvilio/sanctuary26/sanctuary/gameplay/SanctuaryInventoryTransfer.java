package fr.zalvilio.sanctuary26.sanctuary.gameplay;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;

/** Pure shift-click policy shared by vanilla and sanctuary inventory/container transfer mixins. */
public final class SanctuaryInventoryTransfer {
    private SanctuaryInventoryTransfer() {
    }

    /** End of the 27 main storage slots at the start of the player inventory range. */
    public static int vanillaStorageEnd(int playerInventoryStart) {
        // End indexes are exclusive: a start of 27 gives an end of 54.
        return playerInventoryStart + 27;
    }

    /** The hotbar is the last 9 slots of the player inventory range. */
    public static int hotbarStart(int playerInventoryEnd) {
        // An end of 63 gives a hotbar of slots 54 to 62.
        return playerInventoryEnd - 9;
    }

    public static boolean isFullPlayerRange(int startIndex, int endIndex,
                                            int playerInventoryStart, int playerInventoryEnd) {
        return startIndex == playerInventoryStart && endIndex == playerInventoryEnd;
    }

    /** Recognizes the 27-slot main storage range of the player inventory. */
    public static boolean isVanillaStorageRange(int startIndex, int endIndex, int playerInventoryStart) {
        return startIndex == playerInventoryStart && endIndex == vanillaStorageEnd(playerInventoryStart);
    }

    /** Recognizes the hotbar range at the end of the player inventory. */
    public static boolean isHotbarRange(int startIndex, int endIndex, int playerInventoryEnd) {
        return startIndex == hotbarStart(playerInventoryEnd) && endIndex == playerInventoryEnd;
    }

    /** Whether a transfer into this range may also use the overflow storage. */
    public static boolean shouldAppendOverflow(int startIndex, int endIndex,
                                               int playerInventoryStart, int playerInventoryEnd) {
        // Only the full player range or the 27-slot main storage qualify; a hotbar-only range
        // never reaches the overflow.
        return isFullPlayerRange(startIndex, endIndex, playerInventoryStart, playerInventoryEnd)
                || isVanillaStorageRange(startIndex, endIndex, playerInventoryStart);
    }

    /** Overload that also accepts ranges reaching past the end of the overflow slots. */
    public static boolean shouldAppendOverflow(int startIndex, int endIndex,
                                               int playerInventoryStart, int playerInventoryEnd,
                                               int overflowEnd) {
        if (shouldAppendOverflow(startIndex, endIndex, playerInventoryStart, playerInventoryEnd)) {
            return true;
        }
        // A range that starts at the player inventory and covers the overflow slots past its end.
        return startIndex == playerInventoryStart
                && overflowEnd > playerInventoryEnd
                && endIndex >= overflowEnd;
    }

    /** Both the vanilla inventory and the overflow extension count as player storage. */
    public static boolean isPlayerStorage(Container container) {
        return container instanceof Inventory || container instanceof SanctuaryOverflowContainer;
    }

    /** Groups the overflow extension with the given vanilla inventory, when one is given. */
    public static Container groupingContainer(Container container, Inventory inventory) {
        // A null inventory leaves the overflow container ungrouped.
        return container instanceof SanctuaryOverflowContainer && inventory != null ? inventory : container;
    }

    public static boolean sameInventoryGroup(Container first, Container second) {
        // Null never matches; the same container always does, even when it is not player storage.
        if (first == null || second == null) {
            return false;
        }
        if (first == second) {
            return true;
        }
        return isPlayerStorage(first) && isPlayerStorage(second);
    }

    public static boolean sameInventoryGroup(Slot first, Slot second) {
        return first != null && second != null && sameInventoryGroup(first.container, second.container);
    }
}
