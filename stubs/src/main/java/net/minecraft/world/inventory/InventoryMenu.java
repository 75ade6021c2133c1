// Stand-in for Minecraft 26.1.2's InventoryMenu: the player's own menu in the game's order (crafting result 0, 2x2 grid 1-4, armor 5-8, inventory 9-35, hotbar 36-44, offhand 45); on the server each change of the 2x2 grid shows the matching crafting recipe's result, as the crafting menu's grid.
package net.minecraft.world.inventory;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.Container;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.equipment.Equippable;

public class InventoryMenu extends AbstractContainerMenu {
    /** The armor slots from the top: head, chest, legs, feet (menu slots 5-8). */
    private static final EquipmentSlot[] ARMOR = {EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET};
    public final boolean active;
    private final Player owner;
    private final Container craftSlots = CraftingMenu.craftSlots(this, 4);

    public InventoryMenu(Inventory inventory, boolean active, Player owner) {
        super(null, 0);
        this.active = active;
        this.owner = owner;
        addSlot(CraftingMenu.resultSlot(craftSlots, 154, 28));
        for (int i = 0; i < 4; i++) {
            addSlot(new Slot(craftSlots, i, 98 + i % 2 * 18, 18 + i / 2 * 18));
        }
        for (int i = 0; i < 4; i++) {
            addSlot(new Slot(inventory, 39 - i, 8, 8 + i * 18));
        }
        addStandardInventorySlots(inventory, 8, 84);
        addSlot(new Slot(inventory, Inventory.SLOT_OFFHAND, 77, 62));
    }

    /**
     * The result, grid, armor and offhand go to the inventory (the result from the hotbar's end); an armor piece from
     * the inventory goes to its armor slot when that is free; else inventory rows and hotbar swap.
     */
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        ItemStack stack = slots.get(index).getItem();
        int armor = armorSlot(stack);
        ItemStack original = moveSlotStack(index, moving -> index == 0 ? moveItemStackTo(moving, 9, 45, true)
                : index < 9 || index == 45 ? moveItemStackTo(moving, 9, 45, false)
                : armor >= 0 && !slots.get(armor).hasItem() ? moveItemStackTo(moving, armor, armor + 1, false)
                : index < 36 ? moveItemStackTo(moving, 36, 45, false) : moveItemStackTo(moving, 9, 36, false));
        if (!original.isEmpty()) {
            slots.get(index).onQuickCraft(original, original.getCount() - stack.getCount());
            slots.get(index).onTake(player, stack);
        }
        return original;
    }

    @Override
    public void slotsChanged(Container container) {
        CraftingMenu.slotChangedCraftingGrid(owner, craftSlots, 2, slots.get(0));
    }

    /** The menu slot of the armor piece's equipment slot, or -1 for a stack worn nowhere as armor. */
    private static int armorSlot(ItemStack stack) {
        Equippable equippable = stack.get(DataComponents.EQUIPPABLE);
        for (int i = 0; equippable != null && i < ARMOR.length; i++) {
            if (ARMOR[i] == equippable.slot()) {
                return 5 + i;
            }
        }
        return -1;
    }

    @Override
    public boolean stillValid(Player player) {
        return player == owner;
    }
}
