// Stand-in for Minecraft 26.1.2's CraftingMenu: a result slot, a 3x3 grid and the player's slots (no recipe is matched).
package net.minecraft.world.inventory;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class CraftingMenu extends AbstractContainerMenu {
    public CraftingMenu(int containerId, Inventory playerInventory) {
        super(MenuType.CRAFTING, containerId);
        addSlot(new Slot(new SimpleContainer(1), 0, 124, 35));
        SimpleContainer grid = new SimpleContainer(9);
        for (int i = 0; i < 9; i++) {
            addSlot(new Slot(grid, i, 30 + i % 3 * 18, 17 + i / 3 * 18));
        }
        addStandardInventorySlots(playerInventory, 8, 84);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        return true;
    }
}
