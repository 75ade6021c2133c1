// Stand-in for JEI's BasicRecipeTransferHandler: the check of a recipe's "+" button, whose ingredients must lie in the inventory slots that its transfer info offers.
package mezz.jei.library.transfer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;

public class BasicRecipeTransferHandler<C extends AbstractContainerMenu, R> {
    private final BasicRecipeTransferInfo<C, R> transferInfo;

    public BasicRecipeTransferHandler(BasicRecipeTransferInfo<C, R> transferInfo) {
        this.transferInfo = transferInfo;
    }

    /** The ingredients (one item each) that the offered inventory slots of the menu can't give: none when the recipe can be moved. */
    public List<Item> missingIngredients(C container, R recipe, List<Item> ingredients) {
        List<Slot> offered = transferInfo.getInventorySlots(container, recipe);
        Map<Slot, Integer> taken = new HashMap<>();
        List<Item> missing = new ArrayList<>();
        for (Item ingredient : ingredients) {
            offered.stream().filter(slot -> slot.getItem().is(ingredient) && slot.getItem().getCount() > taken.getOrDefault(slot, 0))
                    .findFirst().ifPresentOrElse(slot -> taken.merge(slot, 1, Integer::sum), () -> missing.add(ingredient));
        }
        return missing;
    }
}
