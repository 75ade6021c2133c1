// Stand-in for Minecraft 26.1.2's DispenserMenu: the 3x3 dispenser menu.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;

public class DispenserMenu extends SingleContainerMenu {
    public DispenserMenu(int containerId, Inventory playerInventory, Container container) {
        // This constructor has no size check; the game's requires nine slots.
        super(MenuType.GENERIC_3x3, containerId, container);
        addContainerGrid(0, 9, 3, 62, 17);
        addStandardInventorySlots(playerInventory, 8, 84);
    }
}
