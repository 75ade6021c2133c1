// Stand-in for JEI's BasicRecipeTransferInfo: the slots a recipe transfer may take from and fill.
package mezz.jei.library.transfer;

import java.util.List;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;

/**
 * Takes only the inventory slot range, while JEI's class also takes the recipe type and a recipe
 * slot range.
 */
public class BasicRecipeTransferInfo<C extends AbstractContainerMenu, R> {
    private final int inventorySlotStart;
    private final int inventorySlotCount;

    public BasicRecipeTransferInfo(int inventorySlotStart, int inventorySlotCount) {
        this.inventorySlotStart = inventorySlotStart;
        this.inventorySlotCount = inventorySlotCount;
    }

    public List<Slot> getInventorySlots(C container, R recipe) {
        return List.copyOf(container.slots.subList(inventorySlotStart, inventorySlotStart + inventorySlotCount));
    }
}
