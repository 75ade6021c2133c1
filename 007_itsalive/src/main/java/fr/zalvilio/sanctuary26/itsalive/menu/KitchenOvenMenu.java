package fr.zalvilio.sanctuary26.itsalive.menu;

import fr.zalvilio.sanctuary26.itsalive.culinary.CulinaryAppliance;
import fr.zalvilio.sanctuary26.itsalive.culinary.CulinaryExperience;
import fr.zalvilio.sanctuary26.itsalive.culinary.block.entity.KitchenOvenBlockEntity;
import fr.zalvilio.sanctuary26.itsalive.culinary.recipe.CulinaryRecipeTypes;
import fr.zalvilio.sanctuary26.itsalive.registry.ItsAliveFoodProcessing;

import net.minecraft.server.level.ServerLevel;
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
 * The oven's menu: a 3x3 grid of ingredients, the fuel below it, the dish on the right, then the
 * player's inventory. Its data is the progress, the active duration, the burn time and the burn duration.
 */
public final class KitchenOvenMenu extends AbstractContainerMenu {
    private static final int INVENTORY_START = KitchenOvenBlockEntity.SIZE;
    private final Container container;
    private final ContainerData data;

    /** The client's menu: empty slots and data, filled from the server's. */
    public KitchenOvenMenu(int containerId, Inventory inventory) {
        this(containerId, inventory, new SimpleContainer(KitchenOvenBlockEntity.SIZE), new SimpleContainerData(4));
    }

    public KitchenOvenMenu(int containerId, Inventory inventory, Container container, ContainerData data) {
        super(ItsAliveFoodProcessing.KITCHEN_OVEN_MENU, containerId);
        checkContainerDataCount(data, 4);
        this.container = container;
        this.data = data;
        for (int slot = 0; slot < KitchenOvenBlockEntity.INPUT_SLOTS; slot++) {
            addSlot(RedstoneMillMenu.accepting(container, slot, 30 + slot % 3 * 18, 17 + slot / 3 * 18));
        }
        addSlot(RedstoneMillMenu.accepting(container, KitchenOvenBlockEntity.FUEL_SLOT, 92, 53));
        addSlot(new Slot(container, KitchenOvenBlockEntity.OUTPUT_SLOT, 124, 35) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return false;
            }

            /** Taking the dish gives its cooking experience, as the other appliances do. */
            @Override
            public void onTake(Player player, ItemStack stack) {
                if (!player.level().isClientSide()) {
                    CulinaryExperience.award(player, stack);
                }
                super.onTake(player, stack);
            }
        });
        addStandardInventorySlots(inventory, 8, 84);
        addDataSlots(data);
    }

    /** How far the current dish is, from 0 to 1. */
    public float cookingProgress() {
        int total = data.get(1);
        return total <= 0 ? 0.0F : Math.min(1.0F, data.get(0) / (float) total);
    }

    /** How much of the current fuel is left, from 0 to 1. */
    public float burnProgress() {
        int duration = data.get(3);
        return duration <= 0 ? 0.0F : Math.min(1.0F, data.get(2) / (float) duration);
    }

    /**
     * Shift-click: the oven's slots go to the inventory (the dish with its experience); an inventory stack goes to the
     * inputs when an oven recipe takes it, else to the fuel slot, as a furnace routes them.
     */
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        boolean ingredient = player.level() instanceof ServerLevel level
                && CulinaryRecipeTypes.acceptsIngredient(level, CulinaryAppliance.KITCHEN_OVEN, slot.getItem());
        ItemStack moved = moveSlotStack(index, stack -> index < INVENTORY_START
                ? moveItemStackTo(stack, INVENTORY_START, slots.size(), true)
                : ingredient ? moveItemStackTo(stack, 0, KitchenOvenBlockEntity.FUEL_SLOT, false)
                : moveItemStackTo(stack, KitchenOvenBlockEntity.FUEL_SLOT, KitchenOvenBlockEntity.OUTPUT_SLOT, false));
        if (index == KitchenOvenBlockEntity.OUTPUT_SLOT && !moved.isEmpty()) {
            slot.onTake(player, moved.copyWithCount(moved.getCount() - slot.getItem().getCount()));
        }
        return moved;
    }

    @Override
    public boolean stillValid(Player player) {
        return container.stillValid(player);
    }
}
