// Stand-in for Minecraft 26.1.2's ShulkerBoxMenu: the 27-slot shulker box menu.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;

public class ShulkerBoxMenu extends SingleContainerMenu {
    public ShulkerBoxMenu(int containerId, Inventory playerInventory, Container container) {
        super(MenuType.SHULKER_BOX, containerId, container);
        addContainerGrid(0, 27, 9, 8, 18);
        addStandardInventorySlots(playerInventory, 8, 84);
    }
}
