package fr.zalvilio.sanctuary26.itsalive.menu;

import fr.zalvilio.sanctuary26.itsalive.machine.RedstoneMillBlockEntity;
import fr.zalvilio.sanctuary26.itsalive.registry.ItsAliveFoodProcessing;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * The mill's menu, laid out as a furnace's: input on top, fuel below it, the milled result on the right,
 * then the player's inventory. Its data is the progress, the total process time, the burn time and the
 * burn duration.
 */
public final class RedstoneMillMenu extends AbstractContainerMenu {
    private static final int INVENTORY_START = RedstoneMillBlockEntity.SIZE;
    private final Container container;
    private final ContainerData data;

    /** The client's menu: empty slots and data, filled from the server's. */
    public RedstoneMillMenu(int containerId, Inventory inventory) {
        this(containerId, inventory, new SimpleContainer(RedstoneMillBlockEntity.SIZE), new SimpleContainerData(4));
    }

    public RedstoneMillMenu(int containerId, Inventory inventory, Container container, ContainerData data) {
        super(ItsAliveFoodProcessing.REDSTONE_MILL_MENU, containerId);
        checkContainerDataCount(data, 4);
        this.container = container;
        this.data = data;
        addSlot(accepting(container, RedstoneMillBlockEntity.INPUT_SLOT, 56, 17));
        addSlot(accepting(container, RedstoneMillBlockEntity.FUEL_SLOT, 56, 53));
        addSlot(new Slot(container, RedstoneMillBlockEntity.OUTPUT_SLOT, 116, 35) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return false;
            }
        });
        addStandardInventorySlots(inventory, 8, 84);
        addDataSlots(data);
    }

    /** A slot that takes only what its block entity accepts there (a recipe's input, fuel); the oven's menu uses it too. */
    static Slot accepting(Container container, int slot, int x, int y) {
        return new Slot(container, slot, x, y) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return container.canPlaceItem(slot, stack);
            }
        };
    }

    /** How far the current milling is, from 0 to 1. */
    public float millingProgress() {
        int total = data.get(1);
        return total <= 0 ? 0.0F : Math.min(1.0F, data.get(0) / (float) total);
    }

    /** How much of the current fuel is left, from 0 to 1. */
    public float burnProgress() {
        int duration = data.get(3);
        return duration <= 0 ? 0.0F : Math.min(1.0F, data.get(2) / (float) duration);
    }

    /** Shift-click: the mill's slots go to the inventory; an inventory stack goes to the slot that takes it. */
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        return moveSlotStack(index, stack -> index < INVENTORY_START
                ? moveItemStackTo(stack, INVENTORY_START, slots.size(), true)
                : moveItemStackTo(stack, RedstoneMillBlockEntity.INPUT_SLOT, RedstoneMillBlockEntity.OUTPUT_SLOT, false));
    }

    @Override
    public boolean stillValid(Player player) {
        return container.stillValid(player);
    }
}
