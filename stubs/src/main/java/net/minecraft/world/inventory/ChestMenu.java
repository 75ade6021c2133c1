// Stand-in for Minecraft 26.1.2's ChestMenu: a chest-like menu of 9-wide rows.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

public class ChestMenu extends SingleContainerMenu {
    private final Container container;

    public ChestMenu(int containerId, Inventory playerInventory, Container container, int rows) {
        // Rows pick the type here, any other count giving 9x6; the game's constructor is passed
        // the type and checks the container size.
        super(switch (rows) {
            case 1 -> MenuType.GENERIC_9x1;
            case 2 -> MenuType.GENERIC_9x2;
            case 3 -> MenuType.GENERIC_9x3;
            case 4 -> MenuType.GENERIC_9x4;
            case 5 -> MenuType.GENERIC_9x5;
            default -> MenuType.GENERIC_9x6;
        }, containerId, container);
        addContainerGrid(0, rows * 9, 9, 8, 18);
        addStandardInventorySlots(playerInventory, 8, rows * 18 + 31);
        this.container = container;
        container.startOpen(playerInventory.player);
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        container.stopOpen(player);
    }

    /** The rows of the chest's own slots. */
    public int getRowCount() {
        return container.getContainerSize() / 9;
    }

    public static ChestMenu sixRows(int containerId, Inventory playerInventory, Container container) {
        return new ChestMenu(containerId, playerInventory, container, 6);
    }
}
