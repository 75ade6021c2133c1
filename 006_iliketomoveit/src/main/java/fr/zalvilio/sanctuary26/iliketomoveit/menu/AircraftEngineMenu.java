package fr.zalvilio.sanctuary26.iliketomoveit.menu;

import fr.zalvilio.sanctuary26.iliketomoveit.entity.AircraftEntity;
import fr.zalvilio.sanctuary26.iliketomoveit.registry.ILikeToMoveItMenus;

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
 * The aircraft's engine: one fuel slot above the player's inventory, with the burn time left and the
 * burn time of the current fuel item as data.
 */
public final class AircraftEngineMenu extends AbstractContainerMenu {
    public static final int FUEL_SLOT = 0;
    private final Container engine;
    private final ContainerData data;

    /** The client side, over an empty engine that the server fills. */
    public AircraftEngineMenu(int containerId, Inventory playerInventory) {
        this(containerId, playerInventory, new SimpleContainer(AircraftEntity.ENGINE_SLOTS), new SimpleContainerData(2));
    }

    public AircraftEngineMenu(int containerId, Inventory playerInventory, Container engine, ContainerData data) {
        super(ILikeToMoveItMenus.AIRCRAFT_ENGINE, containerId);
        this.engine = engine;
        this.data = data;
        addSlot(new Slot(engine, FUEL_SLOT, 80, 35) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return AircraftEntity.isFuel(stack);
            }
        });
        addStandardInventorySlots(playerInventory, 8, 84);
        addDataSlots(data);
    }

    /** The share of the current fuel item still to burn, 0 to 1. */
    public float fuelProgress() {
        int duration = data.get(1);
        return duration <= 0 ? 0.0F : Math.clamp(data.get(0) / (float) duration, 0.0F, 1.0F);
    }

    public boolean isBurning() {
        return data.get(0) > 0;
    }

    /** The fuel slot empties into the inventory; inventory fuel goes into the fuel slot. */
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) {
            return ItemStack.EMPTY;
        }
        ItemStack stack = slot.getItem();
        ItemStack original = stack.copy();
        boolean moved = index == FUEL_SLOT
                ? moveItemStackTo(stack, 1, slots.size(), true)
                : AircraftEntity.isFuel(stack) && moveItemStackTo(stack, FUEL_SLOT, FUEL_SLOT + 1, false);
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
        return engine.stillValid(player);
    }
}
