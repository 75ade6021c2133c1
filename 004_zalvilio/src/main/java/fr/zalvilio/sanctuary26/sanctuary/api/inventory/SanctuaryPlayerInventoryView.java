/*
 * Builds an ordered list of slot handles over the rows a player may use: vanilla main rows first,
 * then rows of the overflow container, up to the unlocked row count. Each SlotReference pairs a
 * container with an index, so reads and removals act on the live stacks. storageRows and findFirst
 * rebuild this list on every call and keep its order.
 */
package fr.zalvilio.sanctuary26.sanctuary.api.inventory;

import fr.zalvilio.sanctuary26.sanctuary.gameplay.SanctuaryInventoryCapacity;
import fr.zalvilio.sanctuary26.sanctuary.gameplay.SanctuaryOverflowAccess;
import fr.zalvilio.sanctuary26.sanctuary.gameplay.SanctuaryOverflowContainer;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Snapshot of the player slots unlocked by Sanctuary.
 *
 * <p>Slots are listed in order: the unlocked vanilla main rows (hotbar first), then the unlocked
 * overflow rows. The offhand is available separately through {@link #offhand(Player)}.</p>
 */
public final class SanctuaryPlayerInventoryView {
	private SanctuaryPlayerInventoryView() {}

	public static List<SlotReference> unlockedRows(Player player) {
		// Only server players have a tracked unlock count, so any other player is given every row.
		// The clamp then guarantees at least one row.
		int rows = player instanceof ServerPlayer serverPlayer ? SanctuaryInventoryCapacity.unlockedRows(serverPlayer) : SanctuaryInventoryCapacity.MAX_ROW_COUNT;
		rows = Math.clamp(rows, 1, SanctuaryInventoryCapacity.MAX_ROW_COUNT);
		List<SlotReference> slots = new ArrayList<>(rows * SanctuaryInventoryCapacity.ROW_SIZE);
		Inventory inventory = player.getInventory();
		int vanillaSlots = Math.min(Math.min(rows, SanctuaryInventoryCapacity.VANILLA_ROW_COUNT) * SanctuaryInventoryCapacity.ROW_SIZE, inventory.getNonEquipmentItems().size());
		// Indices 0 to 8 are the vanilla hotbar, so only they are flagged and storageRows drops
		// only them.
		for (int slot = 0; slot < vanillaSlots; ++slot) slots.add(new SlotReference(inventory, slot, slot < 9));
		SanctuaryOverflowContainer overflow = SanctuaryOverflowAccess.of(player);
		// Only rows beyond the vanilla ones come from the overflow container, indexed from 0. With
		// rows two past VANILLA_ROW_COUNT, it contributes 2 * ROW_SIZE slots.
		int overflowSlots = Math.max(0, rows - SanctuaryInventoryCapacity.VANILLA_ROW_COUNT) * SanctuaryInventoryCapacity.ROW_SIZE;
		for (int slot = 0; slot < overflowSlots; ++slot) slots.add(new SlotReference(overflow, slot, false));
		return List.copyOf(slots);
	}

	public static List<SlotReference> storageRows(Player player) {
		return unlockedRows(player).stream().filter(slot -> !slot.hotbar()).toList();
	}

	public static Optional<SlotReference> findFirst(Player player, Predicate<ItemStack> predicate) {
		// The search follows unlockedRows order, so a matching hotbar stack wins over one in
		// storage.
		for (SlotReference slot : unlockedRows(player)) if (predicate.test(slot.stack())) return Optional.of(slot);
		return Optional.empty();
	}

	/**
	 * 40 is the vanilla offhand index and lies outside the main item list, so stack() reads it
	 * through getItem.
	 */
	public static SlotReference offhand(Player player) { return new SlotReference(player.getInventory(), 40, false); }

	public record SlotReference(Container container, int slot, boolean hotbar) {
		public ItemStack stack() {
			if (container instanceof Inventory inventory && slot >= 0 && slot < Inventory.INVENTORY_SIZE) {
				List<ItemStack> items = inventory.getNonEquipmentItems();
				if (slot < items.size()) return items.get(slot);
			}
			return container.getItem(slot);
		}

		/** Splits up to {@code count} items off the slot's stack and marks the container changed. */
		public ItemStack remove(int count) {
			ItemStack stored = stack();
			// split shrinks the stored stack in place and returns the taken items as a separate
			// stack, so the container already holds the change when setChanged runs.
			ItemStack removed = stored.split(count);
			container.setChanged();
			return removed;
		}

		public void markChanged() { container.setChanged(); }
	}
}
