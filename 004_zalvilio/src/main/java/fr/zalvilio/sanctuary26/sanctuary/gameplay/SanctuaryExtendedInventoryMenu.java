/*
 * Interface for player menus that record where the player inventory slots and overflow slots sit,
 * and that add the companion egg and cape slots on demand.
 */
package fr.zalvilio.sanctuary26.sanctuary.gameplay;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

/** Tracks the player inventory range, the overflow slots, and the companion egg and cape slots in player menus. */
public interface SanctuaryExtendedInventoryMenu {
    int sanctuary$playerInventoryStart();

    int sanctuary$playerInventoryEnd();

    int sanctuary$overflowStart();

    int sanctuary$overflowEnd();

    void sanctuary$recordPlayerInventory(Inventory inventory, int start, int end);

    void sanctuary$ensureExtendedInventory();

    void sanctuary$ensureCompanionEggSlot(Player player);

    void sanctuary$ensureCapeSlot(Player player);

    default boolean sanctuary$hasExtendedInventory() {
        // For example, an inventory of 9 to 45 with overflow 45 to 72 passes. Overflow starting at
        // 40, or a start below 0, fails.
        return sanctuary$playerInventoryStart() >= 0
                && sanctuary$playerInventoryEnd() > sanctuary$playerInventoryStart()
                && sanctuary$overflowStart() >= sanctuary$playerInventoryEnd()
                && sanctuary$overflowEnd() > sanctuary$overflowStart();
    }
}
