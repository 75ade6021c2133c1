// Stand-in for Minecraft 26.1.2's CreativeModeInventoryScreen: the creative tabs over an item picker menu that wraps the player's slots.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.core.NonNullList;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;

public class CreativeModeInventoryScreen extends AbstractContainerScreen<CreativeModeInventoryScreen.ItemPickerMenu> {
    private final Slot destroyItemSlot = new Slot(new SimpleContainer(1), 0, 173, 112);

    public CreativeModeInventoryScreen(Player player) {
        super(new ItemPickerMenu(player), player.getInventory(), Component.empty());
        this.imageWidth = 195;
        this.imageHeight = 136;
    }

    /**
     * Opens on the first tab, once every tab's contents are built through its generator (without operator items: that
     * option is off, as by default).
     */
    @Override
    protected void init() {
        super.init();
        for (CreativeModeTab tab : BuiltInRegistries.CREATIVE_MODE_TAB) {
            tab.buildContents(new CreativeModeTab.ItemDisplayParameters(false));
        }
        BuiltInRegistries.CREATIVE_MODE_TAB.stream().findFirst().ifPresent(this::selectTab);
    }

    /** Shows the tab: the picker lists its built items and the player's slots are wrapped again. */
    public void selectTab(CreativeModeTab tab) {
        menu.items.clear();
        menu.items.addAll(tab.getDisplayItems());
        menu.slots.clear();
        for (int i = 0; i < menu.player.inventoryMenu.slots.size(); i++) {
            Slot target = menu.player.inventoryMenu.slots.get(i);
            menu.addWrapper(new SlotWrapper(target, i, target.x, target.y));
        }
        menu.addWrapper(destroyItemSlot);
    }

    /** A shift-click on the trash slot empties the player's slots; a click on a wrapped slot clicks the player's slot. */
    @Override
    protected void slotClicked(Slot slot, int slotId, int button, ContainerInput clickType) {
        if (slot == destroyItemSlot && clickType == ContainerInput.QUICK_MOVE) {
            NonNullList<Slot> slots = menu.player.inventoryMenu.slots;
            for (int i = 0; i < slots.size(); i++) {
                slots.get(i).set(ItemStack.EMPTY);
            }
        } else if (slot instanceof SlotWrapper wrapper) {
            super.slotClicked(null, wrapper.target.index, button, clickType);
        }
    }

    public static class ItemPickerMenu extends AbstractContainerMenu {
        public final java.util.List<ItemStack> items = new java.util.ArrayList<>();
        private final Player player;

        public ItemPickerMenu(Player player) {
            super(null, 0);
            this.player = player;
        }

        void addWrapper(Slot slot) {
            addSlot(slot);
        }

        @Override
        public ItemStack quickMoveStack(Player player, int index) {
            return ItemStack.EMPTY;
        }

        @Override
        public boolean stillValid(Player player) {
            return true;
        }
    }

    static class SlotWrapper extends Slot {
        final Slot target;

        SlotWrapper(Slot target, int index, int x, int y) {
            super(target.container, target.getContainerSlot(), x, y);
            this.target = target;
        }
    }
}
