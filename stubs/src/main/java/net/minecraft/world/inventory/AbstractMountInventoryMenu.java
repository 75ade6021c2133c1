// Stand-in for Minecraft 26.1.2's AbstractMountInventoryMenu: a ridden mount's menu (saddle, body armor, then its chest) over the player's slots.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractMountInventoryMenu extends AbstractContainerMenu {
    private final Container mountContainer;

    /** Mount menus have no registered type: the client opens them from the mount itself. */
    protected AbstractMountInventoryMenu(int containerId, Inventory playerInventory, Container mountContainer) {
        super(null, containerId);
        this.mountContainer = mountContainer;
        for (int i = 0; i < mountContainer.getContainerSize(); i++) {
            addSlot(i < 2 ? new Slot(mountContainer, i, 8, 18 + i * 18)
                    : new Slot(mountContainer, i, 80 + (i - 2) % 5 * 18, 18 + (i - 2) / 5 * 18));
        }
        addStandardInventorySlots(playerInventory, 8, 84);
    }

    /** Mount slots go to the player inventory (from the end), inventory slots into the mount. */
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) {
            return ItemStack.EMPTY;
        }
        ItemStack stack = slot.getItem();
        ItemStack original = stack.copy();
        int mountSlots = mountContainer.getContainerSize();
        boolean moved = index < mountSlots
                ? moveItemStackTo(stack, mountSlots, slots.size(), true)
                : moveItemStackTo(stack, 0, mountSlots, false);
        if (!moved) {
            return ItemStack.EMPTY;
        }
        if (stack.isEmpty()) {
            slot.setByPlayer(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        return original;
    }

    @Override
    public boolean stillValid(Player player) {
        return mountContainer.stillValid(player);
    }
}
