package fr.zalvilio.sanctuary26.sanctuary.gameplay;

import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SpawnEggItem;

/** The companion slot: one spawn egg at most, the only items whose powers resolve. */
public final class SanctuaryCompanionEggSlot extends Slot {
	public SanctuaryCompanionEggSlot(SanctuaryCompanionEggContainer companion, int x, int y) {
		super(companion, 0, x, y);
	}

	@Override
	public boolean mayPlace(ItemStack stack) {
		return stack.getItem() instanceof SpawnEggItem;
	}

	@Override
	public int getMaxStackSize() {
		return 1;
	}
}
