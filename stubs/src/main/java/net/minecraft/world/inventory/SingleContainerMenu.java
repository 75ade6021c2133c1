// Stand-in for what Minecraft 26.1.2's ChestMenu, DispenserMenu, HopperMenu, ShulkerBoxMenu and AbstractMountInventoryMenu share: one container's slots over the player's.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

abstract class SingleContainerMenu extends AbstractContainerMenu {
    private final Container container;
    private int containerSlots;

    SingleContainerMenu(MenuType<?> menuType, int containerId, Container container) {
        super(menuType, containerId);
        this.container = container;
    }

    /** Adds container slots [from, to) in rows of the given width, the first at (left, top); call before the player's slots. */
    void addContainerGrid(int from, int to, int columns, int left, int top) {
        for (int i = from; i < to; i++) {
            addSlot(new Slot(container, i, left + (i - from) % columns * 18, top + (i - from) / columns * 18));
        }
        containerSlots += Math.max(0, to - from);
    }

    /** Container slots go to the player inventory (from the end), inventory slots into the container. */
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        return moveSlotStack(index, stack -> index < containerSlots
                ? moveItemStackTo(stack, containerSlots, slots.size(), true)
                : moveItemStackTo(stack, 0, containerSlots, false));
    }

    @Override
    public boolean stillValid(Player player) {
        return container.stillValid(player);
    }
}
