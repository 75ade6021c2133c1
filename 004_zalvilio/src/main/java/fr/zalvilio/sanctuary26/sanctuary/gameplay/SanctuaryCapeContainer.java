/*
 * Exposes the equipped-cape slot as a one-slot Container so menus can show and move it. For a
 * ServerPlayer owner, every read and write goes through SanctuaryInventoryCapacity. For any other
 * owner the stack lives only in the local clientItem field. Writes turn non-cape stacks into empty
 * and trim the stack to one item.
 */
package fr.zalvilio.sanctuary26.sanctuary.gameplay;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Single-slot view over the equipped-cape slot.
 *
 * <p><b>Invariants:</b> valid only for its owner; accepts only
 * {@link SanctuaryCapeItem} and enforces the cape slot's one-item limit.</p>
 */
public final class SanctuaryCapeContainer implements Container {
    private final Player owner;
    private ItemStack clientItem = ItemStack.EMPTY;

    public SanctuaryCapeContainer(Player owner) {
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
        if (slot != 0) {
            return ItemStack.EMPTY;
        }
        return owner instanceof ServerPlayer serverPlayer
                ? SanctuaryInventoryCapacity.equippedCape(serverPlayer)
                : clientItem;
    }

    @Override
    public ItemStack removeItem(int slot, int amount) {
        if (slot != 0 || amount <= 0 || getItem(0).isEmpty()) {
            return ItemStack.EMPTY;
        }
        // The whole stored stack is returned regardless of amount, so any positive amount empties
        // the slot.
        ItemStack removed = getItem(0);
        setItem(0, ItemStack.EMPTY);
        return removed;
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        return removeItem(slot, 1);
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        if (slot != 0) {
            return;
        }
        // A null or non-cape stack is stored as empty rather than refused, so a disallowed insert
        // clears the slot.
        ItemStack stored = stack != null && (stack.isEmpty() || stack.getItem() instanceof SanctuaryCapeItem)
                ? stack
                : ItemStack.EMPTY;
        stored.limitSize(1);
        if (owner instanceof ServerPlayer serverPlayer) {
            SanctuaryInventoryCapacity.setEquippedCape(serverPlayer, stored);
        } else {
            clientItem = stored;
        }
    }

    @Override
    public void setChanged() {
        // Non-server owners keep nothing beyond clientItem, so there is nothing to mark.
        if (owner instanceof ServerPlayer serverPlayer) {
            SanctuaryInventoryCapacity.markOverflowChanged(serverPlayer);
        }
    }

    @Override
    public boolean stillValid(Player player) {
        return player == owner;
    }

    @Override
    public void clearContent() {
        setItem(0, ItemStack.EMPTY);
    }
}
