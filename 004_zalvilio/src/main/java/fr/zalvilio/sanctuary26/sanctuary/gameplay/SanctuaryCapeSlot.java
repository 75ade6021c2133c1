/*
 * A single-slot view on the cape container, at index 0, that accepts nothing but cape items and
 * holds one at a time.
 */
package fr.zalvilio.sanctuary26.sanctuary.gameplay;

import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/** The equipped-cape slot: one cape item at most. */
public final class SanctuaryCapeSlot extends Slot {
	public SanctuaryCapeSlot(SanctuaryCapeContainer cape, int x, int y) {
		super(cape, 0, x, y);
	}

	@Override
	public boolean mayPlace(ItemStack stack) {
		// Only instances of SanctuaryCapeItem may be placed; any other item is refused.
		return stack.getItem() instanceof SanctuaryCapeItem;
	}

	@Override
	public int getMaxStackSize() {
		// The cap of 1 holds whatever the item's own stack size is.
		return 1;
	}
}
