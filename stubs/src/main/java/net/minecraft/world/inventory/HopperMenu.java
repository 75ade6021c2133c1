// Stand-in for Minecraft 26.1.2's HopperMenu: the 5-slot hopper menu.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;

public class HopperMenu extends SingleContainerMenu {
    public HopperMenu(int containerId, Inventory playerInventory, Container container) {
        // This constructor has no size check; the game's requires five slots.
        super(MenuType.HOPPER, containerId, container);
        addContainerGrid(0, 5, 5, 44, 20);
        addStandardInventorySlots(playerInventory, 8, 51);
    }
}
