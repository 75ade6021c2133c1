// Stand-in for Minecraft 26.1.2's ContainerScreen: the chest screen (1 to 6 rows) over a ChestMenu.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ChestMenu;

public class ContainerScreen extends AbstractContainerScreen<ChestMenu> {
    public ContainerScreen(ChestMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.imageHeight = 114 + (menu.slots.size() - 36) / 9 * 18;
        this.inventoryLabelY = imageHeight - 94;
    }
}
