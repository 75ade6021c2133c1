// Stand-in for Minecraft 26.1.2's HorseInventoryMenu: the menu of a ridden horse's inventory.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;

public class HorseInventoryMenu extends AbstractMountInventoryMenu {
    public HorseInventoryMenu(int containerId, Inventory playerInventory, Container mountContainer) {
        super(containerId, playerInventory, mountContainer);
    }
}
