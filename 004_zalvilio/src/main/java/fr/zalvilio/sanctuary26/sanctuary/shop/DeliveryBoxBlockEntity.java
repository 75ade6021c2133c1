package fr.zalvilio.sanctuary26.sanctuary.shop;

import fr.zalvilio.sanctuary26.sanctuary.registry.SanctuaryRegistries;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.core.UUIDUtil;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * The mailbox: a persistent 54-slot inventory owned by one player. Deliveries go in whole or not
 * at all, and a Backroom transaction is applied once, its id kept so that a crash between the
 * insert and the player's inventory clear can be reconciled.
 */
public class DeliveryBoxBlockEntity extends BlockEntity implements Container, MenuProvider {
	public static final int SIZE = 54;

	private final NonNullList<ItemStack> items = NonNullList.withSize(SIZE, ItemStack.EMPTY);
	private final Set<UUID> processedTransactions = new LinkedHashSet<>();
	private UUID owner;

	public DeliveryBoxBlockEntity(final BlockPos pos, final BlockState state) {
		super(SanctuaryRegistries.DELIVERY_BOX_BLOCK_ENTITY, pos, state);
	}

	public UUID owner() {
		return owner;
	}

	public void setOwner(final UUID owner) {
		this.owner = owner;
		setChanged();
	}

	/** Inserts the whole stack, or nothing when it does not fit. */
	public boolean insertDelivery(final ItemStack stack) {
		return insertAll(List.of(stack));
	}

	/** Inserts every stack or none; a transaction already applied is not applied again. */
	public boolean insertTransaction(final UUID transactionId, final List<ItemStack> parcel) {
		if (processedTransactions.contains(transactionId)) {
			return true;
		}
		if (!insertAll(parcel)) {
			return false;
		}
		processedTransactions.add(transactionId);
		setChanged();
		return true;
	}

	public boolean hasProcessedTransaction(final UUID transactionId) {
		return processedTransactions.contains(transactionId);
	}

	/** Merges the stacks into a copy of the slots first, and keeps the copy only if all fit. */
	private boolean insertAll(final List<ItemStack> stacks) {
		final List<ItemStack> slots = new ArrayList<>(items.size());
		items.forEach(stack -> slots.add(stack.copy()));
		for (ItemStack incoming : stacks) {
			final ItemStack rest = incoming.copy();
			for (int slot = 0; slot < slots.size() && !rest.isEmpty(); slot++) {
				final ItemStack present = slots.get(slot);
				if (present.isEmpty()) {
					final ItemStack placed = rest.split(rest.getMaxStackSize());
					slots.set(slot, placed);
				} else if (ItemStack.isSameItemSameComponents(present, rest)) {
					final int moved = Math.min(rest.getCount(), present.getMaxStackSize() - present.getCount());
					present.grow(moved);
					rest.shrink(moved);
				}
			}
			if (!rest.isEmpty()) {
				return false;
			}
		}
		for (int slot = 0; slot < slots.size(); slot++) {
			items.set(slot, slots.get(slot));
		}
		setChanged();
		return true;
	}

	@Override
	protected void saveAdditional(final ValueOutput output) {
		super.saveAdditional(output);
		if (owner != null) {
			output.store("owner", UUIDUtil.CODEC, owner);
		}
		output.store("processed_transactions", UUIDUtil.CODEC.listOf(), List.copyOf(processedTransactions));
		ContainerHelper.saveAllItems(output, items);
	}

	@Override
	protected void loadAdditional(final ValueInput input) {
		super.loadAdditional(input);
		owner = input.read("owner", UUIDUtil.CODEC).orElse(null);
		processedTransactions.clear();
		input.read("processed_transactions", UUIDUtil.CODEC.listOf()).ifPresent(processedTransactions::addAll);
		ContainerHelper.loadAllItems(input, items);
	}

	/** A removed box leaves the shop registry; its contents drop as for any container. */
	@Override
	public void preRemoveSideEffects(final BlockPos pos, final BlockState state) {
		if (level instanceof ServerLevel serverLevel) {
			ShopData.get(serverLevel.getServer()).removeDeliveryBox(serverLevel, pos);
		}
		super.preRemoveSideEffects(pos, state);
	}

	@Override
	public int getContainerSize() {
		return SIZE;
	}

	@Override
	public boolean isEmpty() {
		return items.stream().allMatch(ItemStack::isEmpty);
	}

	@Override
	public ItemStack getItem(final int slot) {
		return items.get(slot);
	}

	@Override
	public ItemStack removeItem(final int slot, final int amount) {
		final ItemStack removed = ContainerHelper.removeItem(items, slot, amount);
		if (!removed.isEmpty()) {
			setChanged();
		}
		return removed;
	}

	@Override
	public ItemStack removeItemNoUpdate(final int slot) {
		return ContainerHelper.takeItem(items, slot);
	}

	@Override
	public void setItem(final int slot, final ItemStack stack) {
		items.set(slot, stack);
		setChanged();
	}

	/** Only the owner may use the box. */
	@Override
	public boolean stillValid(final Player player) {
		return !isRemoved() && player.getUUID().equals(owner);
	}

	@Override
	public void clearContent() {
		items.clear();
	}

	@Override
	public Component getDisplayName() {
		return Component.translatable("block.sanctuary.delivery_box");
	}

	@Override
	public AbstractContainerMenu createMenu(final int containerId, final Inventory inventory, final Player player) {
		return ChestMenu.sixRows(containerId, inventory, this);
	}
}
