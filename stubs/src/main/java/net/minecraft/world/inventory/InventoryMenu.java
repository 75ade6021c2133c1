// Stand-in for Minecraft 26.1.2's InventoryMenu: the player's own menu (armor 0-3, inventory 4-39, offhand 40; no crafting grid).
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class InventoryMenu extends AbstractContainerMenu {
    public final boolean active;
    private final Player owner;

    public InventoryMenu(Inventory inventory, boolean active, Player owner) {
        super(null, 0);
        this.active = active;
        this.owner = owner;
        for (int i = 0; i < 4; i++) {
            addSlot(new Slot(inventory, 39 - i, 8, 8 + i * 18));
        }
        addStandardInventorySlots(inventory, 8, 84);
        addSlot(new Slot(inventory, Inventory.SLOT_OFFHAND, 77, 62));
    }

    /** Armor and offhand go to the inventory; inventory slots swap between main rows and hotbar. */
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        ItemStack stack = slots.get(index).getItem();
        ItemStack original = moveSlotStack(index, moving -> index < 4 || index == 40 ? moveItemStackTo(moving, 4, 40, false)
                : index < 31 ? moveItemStackTo(moving, 31, 40, false) : moveItemStackTo(moving, 4, 31, false));
        if (!original.isEmpty()) {
            slots.get(index).onTake(player, stack);
        }
        return original;
    }

    @Override
    public boolean stillValid(Player player) {
        return player == owner;
    }
}
