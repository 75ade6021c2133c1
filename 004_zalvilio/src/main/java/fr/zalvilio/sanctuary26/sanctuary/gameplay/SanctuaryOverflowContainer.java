/*
 * Presents 18 extra inventory slots as a Container. When the owner is a ServerPlayer, every read,
 * write and change notice goes to SanctuaryInventoryCapacity for that player; for any other Player
 * the stacks live in a local list. removeItem and removeItemNoUpdate read a slot, then write back
 * through setItem or flag a change through setChanged. isUnlocked maps a slot to an inventory row
 * and compares that row with the player's unlocked row count.
 */
package fr.zalvilio.sanctuary26.sanctuary.gameplay;

import net.minecraft.core.NonNullList;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public final class SanctuaryOverflowContainer implements Container {
	private final Player owner;
	/**
	 * Used only when the owner is not a ServerPlayer; on the server this list is never read or
	 * written.
	 */
	private final NonNullList<ItemStack> clientItems = NonNullList.withSize(18, ItemStack.EMPTY);

	public SanctuaryOverflowContainer(Player owner) {
		this.owner = owner;
	}

	@Override
	public int getContainerSize() {
		return 18;
	}

	@Override
	public boolean isEmpty() {
		for (int slot = 0; slot < getContainerSize(); slot++) {
			if (!getItem(slot).isEmpty()) {
				return false;
			}
		}
		return true;
	}

	@Override
	public ItemStack getItem(int slot) {
		// Out-of-range slots read as EMPTY, and setItem ignores them, so callers never see an
		// index error.
		if (!valid(slot)) {
			return ItemStack.EMPTY;
		}
		if (owner instanceof ServerPlayer serverPlayer) {
			return SanctuaryInventoryCapacity.overflowItem(serverPlayer, slot);
		}
		return clientItems.get(slot);
	}

	@Override
	public ItemStack removeItem(int slot, int amount) {
		ItemStack stored = getItem(slot);
		if (stored.isEmpty() || amount <= 0) {
			return ItemStack.EMPTY;
		}
		// split takes up to amount from the stored stack in place. An emptied slot is rewritten as
		// EMPTY; a partly drained one only needs the change flag.
		ItemStack removed = stored.split(amount);
		if (stored.isEmpty()) {
			setItem(slot, ItemStack.EMPTY);
		} else {
			setChanged();
		}
		return removed;
	}

	@Override
	public ItemStack removeItemNoUpdate(int slot) {
		ItemStack stored = getItem(slot);
		if (stored.isEmpty()) {
			return ItemStack.EMPTY;
		}
		setItem(slot, ItemStack.EMPTY);
		return stored;
	}

	@Override
	public void setItem(int slot, ItemStack stack) {
		if (!valid(slot)) {
			return;
		}
		ItemStack stored = stack == null ? ItemStack.EMPTY : stack;
		// limitSize trims the incoming stack in place to the container's per-stack limit before it
		// is stored.
		stored.limitSize(getMaxStackSize(stored));
		if (owner instanceof ServerPlayer serverPlayer) {
			SanctuaryInventoryCapacity.setOverflowItem(serverPlayer, slot, stored);
		} else {
			clientItems.set(slot, stored);
		}
	}

	@Override
	public void setChanged() {
		if (owner instanceof ServerPlayer serverPlayer) {
			SanctuaryInventoryCapacity.markOverflowChanged(serverPlayer);
		}
	}

	@Override
	public boolean stillValid(Player player) {
		// Only the exact Player instance that built the container keeps it open.
		return player == owner;
	}

	@Override
	public void clearContent() {
		for (int slot = 0; slot < getContainerSize(); slot++) {
			setItem(slot, ItemStack.EMPTY);
		}
	}

	public boolean isUnlocked(int slot) {
		if (!valid(slot)) {
			return false;
		}
		if (owner instanceof ServerPlayer serverPlayer) {
			// Overflow rows are counted after the vanilla rows, so a slot belongs to row
			// VANILLA_ROW_COUNT plus its index divided by ROW_SIZE. The slot counts as unlocked
			// only if that row index is below the player's unlocked row count.
			int requiredRow = SanctuaryInventoryCapacity.VANILLA_ROW_COUNT + slot / SanctuaryInventoryCapacity.ROW_SIZE;
			return requiredRow < SanctuaryInventoryCapacity.unlockedRows(serverPlayer);
		}
		// Without a ServerPlayer there is no row count to check, so the client treats every slot
		// as open.
		return true;
	}

	private boolean valid(int slot) {
		return 0 <= slot && slot < getContainerSize();
	}
}
