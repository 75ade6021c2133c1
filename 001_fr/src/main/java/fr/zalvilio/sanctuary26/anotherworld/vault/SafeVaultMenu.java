/*
 * Server-side menu that moves the three vault currencies between a player's unlocked inventory
 * rows and that player's account in VaultData, driven entirely by menu button clicks rather than
 * container slots. The only slots are the standard player inventory. Account balances reach the
 * client through a ContainerData of BALANCE_DATA_SLOTS ints, two per currency, which the
 * client-side instance reads back through balance(). clickMenuButton decodes a button id built by
 * buttonId, checks stillValid, then runs deposit or withdraw. Each of those measures what can move
 * first and returns any part the other side fails to take.
 */
package fr.zalvilio.sanctuary26.anotherworld.vault;

import fr.zalvilio.sanctuary26.anotherworld.registry.AnotherWorldItems;
import fr.zalvilio.sanctuary26.anotherworld.registry.AnotherWorldMenus;
import fr.zalvilio.sanctuary26.sanctuary.api.inventory.SanctuaryPlayerInventoryView;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Menu du coffre : il n'a pas de slots propres et fait uniquement la liaison
 * entre l'inventaire du joueur et le compte du coffre par les boutons.
 */
public final class SafeVaultMenu extends AbstractContainerMenu {
    /**
     * Top edge of the player inventory grid in screen pixels; the grid is placed with a left
     * offset of 8.
     */
    private static final int PLAYER_INVENTORY_Y = 108;
    /**
     * List order defines the currency numbers 0 ruby, 1 sapphire, 2 emerald, used by balance,
     * currency and buttonId, and by the two data words per currency in VaultBalanceData.
     */
    private static final List<Item> CURRENCIES = List.of(
            AnotherWorldItems.RUBY, AnotherWorldItems.SAPPHIRE, Items.EMERALD);

    private final ContainerData balances;
    private final VaultData vaultData;
    private final ServerLevel serverLevel;
    private final UUID owner;
    private final BlockPos center;

    /**
     * Client-side constructor: balances start as plain synced storage and every server reference
     * is null, so stillValid returns true and clickMenuButton refuses every click.
     */
    public SafeVaultMenu(int containerId, Inventory inventory) {
        this(containerId, inventory, new SimpleContainerData(VaultRules.BALANCE_DATA_SLOTS), null, null, null, null);
    }

    /**
     * Server-side constructor: balances are read live from vaultData for owner, and center is made
     * immutable so a mutable position passed in can't move later.
     */
    public SafeVaultMenu(int containerId, Inventory inventory, VaultData vaultData,
            ServerLevel serverLevel, BlockPos center, UUID owner) {
        this(containerId, inventory, new VaultBalanceData(vaultData, owner), vaultData,
                serverLevel, center.immutable(), owner);
    }

    private SafeVaultMenu(int containerId, Inventory inventory, ContainerData balances,
            VaultData vaultData, ServerLevel serverLevel, BlockPos center, UUID owner) {
        super(AnotherWorldMenus.SAFE_VAULT, containerId);
        // Rejects a data source whose size differs from BALANCE_DATA_SLOTS, since balance()
        // indexes it as two words per currency.
        checkContainerDataCount(balances, VaultRules.BALANCE_DATA_SLOTS);
        this.balances = balances;
        this.vaultData = vaultData;
        this.serverLevel = serverLevel;
        this.center = center;
        this.owner = owner;

        addStandardInventorySlots(inventory, 8, PLAYER_INVENTORY_Y);
        // Registers the balance words as data slots, so broadcastChanges sends changed values to
        // the client copy of this menu.
        addDataSlots(balances);
    }

    /**
     * Reads one currency's balance from its pair of words: for currency 1 (sapphire) base is 2, so
     * words 2 and 3 go to VaultRules.balanceFromWords. Out-of-range currencies read as zero.
     */
    public long balance(int currency) {
        if (currency < 0 | currency >= CURRENCIES.size()) return 0L;
        int base = currency * 2;
        return VaultRules.balanceFromWords(balances.get(base), balances.get(base + 1));
    }

    public static Item currency(int index) {
        // Clamps rather than failing: index -1 gives the ruby and index 5 the emerald.
        return CURRENCIES.get(Math.clamp(index, 0, CURRENCIES.size() - 1));
    }

    /**
     * Packs currency and action into one id, which clickMenuButton decodes with
     * VaultRules.buttonCurrency, buttonAmount and buttonDeposits, so both sides must agree on
     * BUTTONS_PER_CURRENCY.
     */
    public static int buttonId(int currency, int action) {
        return currency * VaultRules.BUTTONS_PER_CURRENCY + action;
    }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        // Only a server player with a live account and a still-valid vault may move anything; the
        // client copy, with null vaultData, returns false here.
        if (!(player instanceof ServerPlayer serverPlayer) || vaultData == null
                || !stillValid(player)) return false;
        int currency = VaultRules.buttonCurrency(id);
        int quantity = VaultRules.buttonAmount(id);
        // A negative currency or a non-positive amount means the id didn't decode to a real
        // button.
        if (currency < 0 || quantity <= 0) return false;

        Item item = currency(currency);
        int moved = VaultRules.buttonDeposits(id)
                ? deposit(serverPlayer, item, quantity)
                : withdraw(serverPlayer, item, quantity);
        // When nothing moved, the player gets an overlay message naming the item, chosen again
        // from the button's direction; the click still counts as handled.
        if (moved <= 0) {
            Component message = VaultRules.buttonDeposits(id)
                    ? Component.translatable("message.anotherworld.safe_vault.deposit_failed",
                            new ItemStack(item).getHoverName())
                    : Component.translatable("message.anotherworld.safe_vault.withdraw_failed",
                            new ItemStack(item).getHoverName());
            serverPlayer.sendOverlayMessage(message);
        }
        // Les boutons modifient les données du coffre, pas les slots Minecraft :
        // on pousse les soldes mis à jour tout de suite.
        broadcastChanges();
        return true;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // Pas de transfert rapide : tout passe par les boutons.
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        // With any server reference missing this is the client copy, which never reports itself
        // invalid.
        if (serverLevel == null || vaultData == null || center == null || owner == null) return true;
        // Only the owner may use it, and only within 8 blocks of the middle of the center block
        // (squared distance 64).
        if (!player.getUUID().equals(owner)
                || player.distanceToSqr(center.getX() + 0.5D, center.getY() + 0.5D,
                        center.getZ() + 0.5D) > 64.0D) return false;
        // The vault must still be registered at this center, and the structure found there must
        // report the same center and owner, so a broken structure or a different owner makes the
        // menu invalid.
        return vaultData.isRegistered(serverLevel, center, owner) &&
                VaultStructure.findAtCenter(serverLevel, center)
                        .filter(vault -> vault.center().equals(center) && vault.owner().equals(owner))
                        .isPresent();
    }

    /**
     * Moves up to requested items into the vault: asking for 64 while holding 20 deposits 20. Any
     * part vaultData.add doesn't store is put back into the inventory, and only the stored count
     * is returned.
     */
    private int deposit(ServerPlayer player, Item item, int requested) {
        int available = countPlayerItem(player, item);
        int quantity = Math.min(requested, available);
        if (quantity <= 0) return 0;
        int removed = removePlayerItem(player, item, quantity);
        int stored = (int) vaultData.add(owner, item, removed);
        if (stored < removed) insertPlayerItem(player, item, removed - stored);
        return stored;
    }

    /**
     * Withdraws the smallest of requested, the vault balance and the free inventory room, so a
     * player with room for 68 who asks for 100 from a balance of 500 gets 68. Items the inventory
     * still refuses go back into the account, and the inserted count is returned.
     */
    private int withdraw(ServerPlayer player, Item item, int requested) {
        long stored = vaultData.count(owner, item);
        long room = playerCapacity(player, item);
        int quantity = (int) Math.min(requested, Math.min(stored, room));
        if (quantity <= 0) return 0;
        int removed = vaultData.remove(owner, item, quantity);
        int inserted = insertPlayerItem(player, item, removed);
        if (inserted < removed) vaultData.add(owner, item, removed - inserted);
        return inserted;
    }

    /**
     * Sums matching stacks in a long and caps the result at Integer.MAX_VALUE so the int return
     * can't wrap.
     */
    private static int countPlayerItem(ServerPlayer player, Item item) {
        long count = 0L;
        for (var slot : SanctuaryPlayerInventoryView.unlockedRows(player)) {
            if (slot.stack().is(item)) count += slot.stack().getCount();
        }
        return (int) Math.min(Integer.MAX_VALUE, count);
    }

    /**
     * Takes from matching stacks in row order until the request is met, and returns how many were
     * actually taken.
     */
    private static int removePlayerItem(ServerPlayer player, Item item, int requested) {
        int remaining = requested;
        for (var slot : SanctuaryPlayerInventoryView.unlockedRows(player)) {
            if (remaining <= 0) break;
            ItemStack stack = slot.stack();
            if (!stack.is(item)) continue;
            int taken = Math.min(remaining, stack.getCount());
            slot.remove(taken);
            remaining -= taken;
        }
        return requested - remaining;
    }

    /**
     * Counts room the same way insertPlayerItem fills it: an empty slot holds the item's default
     * max stack size, a matching stack its remaining space. One empty slot plus 60 of 64 emeralds
     * gives 64 + 4 = 68.
     */
    private static int playerCapacity(ServerPlayer player, Item item) {
        long room = 0L;
        for (var slot : SanctuaryPlayerInventoryView.unlockedRows(player)) {
            ItemStack stack = slot.stack();
            if (stack.isEmpty()) room += item.getDefaultMaxStackSize();
            else if (stack.is(item)) room += Math.max(0, stack.getMaxStackSize() - stack.getCount());
        }
        return (int) Math.min(Integer.MAX_VALUE, room);
    }

    /**
     * Fills existing partial stacks first and empty slots second, so items merge before new stacks
     * are opened; returns how many were placed.
     */
    private static int insertPlayerItem(ServerPlayer player, Item item, int requested) {
        int remaining = requested;
        var slots = SanctuaryPlayerInventoryView.unlockedRows(player);
        for (var slot : slots) {
            if (remaining <= 0) break;
            ItemStack stack = slot.stack();
            if (!stack.is(item) || stack.getCount() >= stack.getMaxStackSize()) continue;
            int amount = Math.min(remaining, stack.getMaxStackSize() - stack.getCount());
            stack.grow(amount);
            slot.markChanged();
            remaining -= amount;
        }
        for (var slot : slots) {
            if (remaining <= 0) break;
            if (!slot.stack().isEmpty()) continue;
            int amount = Math.min(remaining, item.getDefaultMaxStackSize());
            // Empty slots get a fresh stack set through the backing container at that slot index,
            // rather than by growing the empty stack.
            slot.container().setItem(slot.slot(), new ItemStack(item, amount));
            slot.markChanged();
            remaining -= amount;
        }
        return requested - remaining;
    }

    /**
     * Live, read-only view of one account for the server menu: index / 2 picks the currency and
     * index % 2 the word, so index 5 is word 1 of the emerald balance.
     */
    private record VaultBalanceData(VaultData data, UUID owner) implements ContainerData {
        @Override
        public int get(int index) {
            if (index < 0 || index >= VaultRules.BALANCE_DATA_SLOTS) return 0;
            int currency = index / 2;
            int word = index % 2;
            return VaultRules.balanceWord(
                    data.count(owner, CURRENCIES.get(currency)), word);
        }

        @Override
        public void set(int index, int value) {
            // Lecture seule : les soldes viennent du compte côté serveur.
        }

        @Override
        public int getCount() {
            return VaultRules.BALANCE_DATA_SLOTS;
        }
    }
}
