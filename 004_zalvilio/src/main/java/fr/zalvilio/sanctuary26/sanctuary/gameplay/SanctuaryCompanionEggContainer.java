/*
 * Presents the companion egg slot as a one-slot Container for menus. It reads and writes
 * SanctuaryInventoryCapacity for a ServerPlayer owner, and a local clientItem field for any other
 * owner.
 */
package fr.zalvilio.sanctuary26.sanctuary.gameplay;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Single-slot view over the player's companion egg slot.
 */
public final class SanctuaryCompanionEggContainer implements Container {
    private final Player owner;
    private ItemStack clientItem = ItemStack.EMPTY;

    public SanctuaryCompanionEggContainer(Player owner) {
        this.owner = owner;
    }

    @Override
    public int getContainerSize() {
        return 1;
    }

    @Override
    public boolean isEmpty() {
        return getItem(0).isEmpty();
    }

    @Override
    public ItemStack getItem(int slot) {
        if (slot != 0) return ItemStack.EMPTY;
        if (owner instanceof ServerPlayer serverPlayer) {
            return SanctuaryInventoryCapacity.companionEgg(serverPlayer);
        }
        return clientItem;
    }

    @Override
    public ItemStack removeItem(int slot, int amount) {
        if (slot != 0 || amount <= 0) return ItemStack.EMPTY;
        ItemStack stored = getItem(0);
        // Any positive amount removes the whole stack, which setItem keeps at one item.
        if (stored.isEmpty()) return ItemStack.EMPTY;
        setItem(0, ItemStack.EMPTY);
        return stored;
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        return removeItem(slot, 1);
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        if (slot != 0) return;
        // Unlike the cape slot, any item type is accepted. Only null becomes empty, and limitSize
        // trims the stack to a count of one.
        ItemStack stored = stack == null ? ItemStack.EMPTY : stack;
        stored.limitSize(1);
        if (owner instanceof ServerPlayer serverPlayer) {
            SanctuaryInventoryCapacity.setCompanionEgg(serverPlayer, stored);
        } else {
            clientItem = stored;
        }
    }

    @Override
    public void setChanged() {
        // Non-server owners hold only clientItem, so nothing is flagged for them.
        if (owner instanceof ServerPlayer serverPlayer) {
            SanctuaryInventoryCapacity.markOverflowChanged(serverPlayer);
        }
    }

    @Override
    public boolean stillValid(Player player) {
        // Identity check: a container built for one player is invalid for any other.
        return player == owner;
    }

    @Override
    public void clearContent() {
        setItem(0, ItemStack.EMPTY);
    }
}
