/*
 * Makes a slot over the overflow container inert while its container index is locked. Each
 * override asks isUnlocked: a locked slot refuses placement and pickup, reports a maximum stack
 * size of 0, and is neither active nor highlightable.
 */
package fr.zalvilio.sanctuary26.sanctuary.gameplay;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public final class SanctuaryOverflowSlot extends Slot {
	private final SanctuaryOverflowContainer overflow;

	public SanctuaryOverflowSlot(SanctuaryOverflowContainer overflow, int slot, int x, int y) {
		super(overflow, slot, x, y);
		this.overflow = overflow;
	}

	@Override
	public boolean mayPlace(ItemStack stack) {
		return overflow.isUnlocked(getContainerSlot()) && super.mayPlace(stack);
	}

	@Override
	public boolean mayPickup(net.minecraft.world.entity.player.Player player) {
		return overflow.isUnlocked(getContainerSlot()) && super.mayPickup(player);
	}

	@Override
	public int getMaxStackSize() {
		// A limit of 0 leaves no room in a locked slot, so no item count can be merged into it.
		return overflow.isUnlocked(getContainerSlot()) ? super.getMaxStackSize() : 0;
	}

	@Override
	public int getMaxStackSize(ItemStack stack) {
		return overflow.isUnlocked(getContainerSlot()) ? super.getMaxStackSize(stack) : 0;
	}

	@Override
	public boolean isActive() {
		return overflow.isUnlocked(getContainerSlot());
	}

	@Override
	public boolean isHighlightable() {
		return overflow.isUnlocked(getContainerSlot());
	}
}
