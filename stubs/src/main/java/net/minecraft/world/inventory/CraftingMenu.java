// Stand-in for Minecraft 26.1.2's CraftingMenu: a result slot, a 3x3 grid and the player's slots; on the server each change of the grid shows the matching crafting recipe's result.
package net.minecraft.world.inventory;

import java.util.List;
import java.util.stream.IntStream;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.RecipeType;

public class CraftingMenu extends AbstractContainerMenu {
    private final Player player;
    private final Container craftSlots = craftSlots(this, 9);

    public CraftingMenu(int containerId, Inventory playerInventory) {
        super(MenuType.CRAFTING, containerId);
        this.player = playerInventory.player;
        addSlot(resultSlot(craftSlots, 124, 35));
        for (int i = 0; i < 9; i++) {
            addSlot(new Slot(craftSlots, i, 30 + i % 3 * 18, 17 + i / 3 * 18));
        }
        addStandardInventorySlots(playerInventory, 8, 84);
    }

    /** A crafting grid of the menu: each change of a slot tells the menu (slotsChanged). */
    static Container craftSlots(AbstractContainerMenu menu, int size) {
        return new SimpleContainer(size) {
            @Override
            public void setChanged() {
                menu.slotsChanged(this);
            }
        };
    }

    /**
     * The result slot over the grid: nothing is put in it, and taking its stack (by a click or a shift-click) counts what
     * was taken as crafted by the player and uses one item of each grid slot.
     */
    static Slot resultSlot(Container craftSlots, int x, int y) {
        return new Slot(new SimpleContainer(1), 0, x, y) {
            private ItemStack taken = ItemStack.EMPTY;

            @Override
            public boolean mayPlace(ItemStack stack) {
                return false;
            }

            @Override
            public ItemStack remove(int amount) {
                ItemStack removed = super.remove(amount);
                taken = removed.copy();
                return removed;
            }

            @Override
            public void onQuickCraft(ItemStack stack, int amount) {
                taken = stack.copyWithCount(amount);
            }

            @Override
            public void onTake(Player player, ItemStack stack) {
                if (!taken.isEmpty()) {
                    taken.onCraftedBy(player, taken.getCount());
                    taken = ItemStack.EMPTY;
                }
                for (int i = 0; i < craftSlots.getContainerSize(); i++) {
                    craftSlots.removeItem(i, 1);
                }
                craftSlots.setChanged();
            }
        };
    }

    /**
     * On the server, the grid (width wide) is looked up in the crafting recipes: the first that matches puts its result
     * in the result slot, else the slot is emptied. The client's menu gets the result from the server's.
     */
    static void slotChangedCraftingGrid(Player player, Container craftSlots, int width, Slot result) {
        if (player.level() instanceof ServerLevel level) {
            List<ItemStack> items = IntStream.range(0, craftSlots.getContainerSize()).mapToObj(craftSlots::getItem).toList();
            CraftingInput input = CraftingInput.of(width, items.size() / width, items);
            result.set(level.recipeAccess().getRecipeFor(RecipeType.CRAFTING, input, level)
                    .map(recipe -> recipe.value().assemble(input)).orElse(ItemStack.EMPTY));
        }
    }

    @Override
    public void slotsChanged(Container container) {
        slotChangedCraftingGrid(player, craftSlots, 3, slots.get(0));
    }

    /** The result and grid go to the inventory (the result from the hotbar's end); else inventory rows and hotbar swap. */
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        ItemStack stack = slots.get(index).getItem();
        ItemStack original = moveSlotStack(index, moving -> index == 0 ? moveItemStackTo(moving, 10, 46, true)
                : index < 10 ? moveItemStackTo(moving, 10, 46, false)
                : index < 37 ? moveItemStackTo(moving, 37, 46, false) : moveItemStackTo(moving, 10, 37, false));
        if (!original.isEmpty()) {
            slots.get(index).onQuickCraft(original, original.getCount() - stack.getCount());
            slots.get(index).onTake(player, stack);
        }
        return original;
    }

    /** Closing the table on the server gives the grid's stacks back to the player. */
    @Override
    public void removed(Player player) {
        super.removed(player);
        if (player.level() instanceof ServerLevel) {
            for (int i = 0; i < craftSlots.getContainerSize(); i++) {
                player.getInventory().placeItemBackInInventory(craftSlots.removeItemNoUpdate(i));
            }
        }
    }

    @Override
    public boolean stillValid(Player player) {
        return true;
    }
}
