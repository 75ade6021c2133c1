// Stand-in for Minecraft 26.1.2's NautilusInventoryMenu: the menu of a ridden nautilus's inventory.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;

public class NautilusInventoryMenu extends AbstractMountInventoryMenu {
    public NautilusInventoryMenu(int containerId, Inventory playerInventory, Container mountContainer) {
        super(containerId, playerInventory, mountContainer);
    }
}
