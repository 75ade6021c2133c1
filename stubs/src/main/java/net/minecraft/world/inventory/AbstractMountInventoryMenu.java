// Stand-in for Minecraft 26.1.2's AbstractMountInventoryMenu: a ridden mount's menu (saddle, body armor, then its chest) over the player's slots.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;

public abstract class AbstractMountInventoryMenu extends SingleContainerMenu {
    /** Mount menus have no registered type: the client opens them from the mount itself. */
    protected AbstractMountInventoryMenu(int containerId, Inventory playerInventory, Container mountContainer) {
        super(null, containerId, mountContainer);
        addContainerGrid(0, Math.min(2, mountContainer.getContainerSize()), 1, 8, 18);
        addContainerGrid(2, mountContainer.getContainerSize(), 5, 80, 18);
        addStandardInventorySlots(playerInventory, 8, 84);
    }
}
