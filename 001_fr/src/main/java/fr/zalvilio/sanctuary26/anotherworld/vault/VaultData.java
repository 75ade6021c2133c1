/*
 * Persistent store, kept in the Overworld's saved data under SAVE_KEY. It holds each player's
 * balance of three currencies plus a raid-protection end time, and the list of registered vault
 * positions. Accounts live in an owner-keyed map of Account objects; vaults live in a list of
 * dimension, packed position and owner strings. CODEC reads and writes both through the Stored
 * records, and loading folds older per-slot item lists into balances. Methods that change either
 * collection call setDirty when something changed, so the world save writes it out; get() returns
 * the shared instance.
 */
package fr.zalvilio.sanctuary26.anotherworld.vault;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import fr.zalvilio.sanctuary26.anotherworld.AnotherWorldMod;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

/**
 * Comptes de gemmes par joueur et adresses des coffres enregistrés,
 * sauvegardés dans l'Overworld.
 */
public final class VaultData extends SavedData {
    public static final String SAVE_KEY = "safe_vaults";
    public static final int DATA_VERSION = 4;
    /**
     * Currency kinds by index: 0 ruby, 1 sapphire, 2 emerald. currencyIndex resolves an item by
     * its registry key into this list, and Account's balance array and the saved rubies, sapphires
     * and emeralds fields follow the same order.
     */
    private static final List<Identifier> CURRENCIES = List.of(
            Identifier.fromNamespaceAndPath("anotherworld", "ruby"),
            Identifier.fromNamespaceAndPath("anotherworld", "sapphire"),
            Identifier.withDefaultNamespace("emerald"));

    /**
     * Per-slot item format, still decoded so the constructor can convert it, while storedAccounts
     * always writes an empty list.
     */
    private static final Codec<StoredSlot> SLOT_CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.INT.fieldOf("slot").forGetter(StoredSlot::slot),
            ItemStack.CODEC.fieldOf("item").forGetter(StoredSlot::item)).apply(i, StoredSlot::new));

    /**
     * Every field but owner is optional and defaults to zero or empty, so an entry with only an
     * owner decodes to an empty account.
     */
    private static final Codec<StoredAccount> ACCOUNT_CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.STRING.fieldOf("owner").forGetter(StoredAccount::owner),
            SLOT_CODEC.listOf().optionalFieldOf("items", List.of()).forGetter(StoredAccount::items),
            Codec.LONG.optionalFieldOf("rubies", 0L).forGetter(StoredAccount::rubies),
            Codec.LONG.optionalFieldOf("sapphires", 0L).forGetter(StoredAccount::sapphires),
            Codec.LONG.optionalFieldOf("emeralds", 0L).forGetter(StoredAccount::emeralds),
            Codec.LONG.optionalFieldOf("protected_until", 0L).forGetter(StoredAccount::protectedUntil))
            .apply(i, StoredAccount::new));

    /**
     * pos holds BlockPos.asLong, compared against center.asLong in register and isRegistered.
     */
    private static final Codec<VaultAddress> ADDRESS_CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.STRING.fieldOf("dimension").forGetter(VaultAddress::dimension),
            Codec.LONG.fieldOf("pos").forGetter(VaultAddress::pos),
            Codec.STRING.fieldOf("owner").forGetter(VaultAddress::owner)).apply(i, VaultAddress::new));

    /**
     * A save without data_version decodes as the current version.
     */
    private static final Codec<VaultData> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.INT.optionalFieldOf("data_version", DATA_VERSION).forGetter(v -> v.dataVersion),
            ACCOUNT_CODEC.listOf().optionalFieldOf("accounts", List.of()).forGetter(VaultData::storedAccounts),
            ADDRESS_CODEC.listOf().optionalFieldOf("vaults", List.of()).forGetter(v -> v.vaults))
            .apply(i, (version, accounts, vaults) -> new VaultData(version, accounts, vaults)));

    /**
     * Binds the save key, the empty-store factory and CODEC for the data storage lookup in get().
     */
    private static final SavedDataType<VaultData> TYPE = new SavedDataType<>(
            AnotherWorldMod.id(SAVE_KEY), VaultData::new, CODEC, null);

    /**
     * Raised to DATA_VERSION by get() when a lower value was loaded.
     */
    private int dataVersion;
    /**
     * Insertion-ordered, so accounts are saved in the order they were loaded or created.
     */
    private final Map<UUID, Account> accounts = new LinkedHashMap<>();
    private final List<VaultAddress> vaults = new ArrayList<>();

    public VaultData() {
        this(DATA_VERSION, List.of(), List.of());
    }

    /**
     * Decoding constructor: each stored owner string must parse as a UUID, or the account is
     * skipped with a warning. Negative saved numbers are clamped to zero by Account, and a later
     * entry for the same owner replaces an earlier one.
     */
    private VaultData(int dataVersion, List<StoredAccount> storedAccounts, List<VaultAddress> vaults) {
        this.dataVersion = dataVersion;
        for (StoredAccount stored : storedAccounts == null ? List.<StoredAccount>of() : storedAccounts) {
            try {
                UUID owner = UUID.fromString(stored.owner());
                Account account = new Account(stored.rubies(), stored.sapphires(),
                        stored.emeralds(), stored.protectedUntil());
                // Compatibilité de sauvegarde : convertit les anciens slots en solde fongible.
                for (StoredSlot slot : stored.items()) {
                    // Slot items that are not a currency are dropped; currency stacks add their
                    // count to the matching balance.
                    int kind = currencyIndex(slot.item());
                    if (kind >= 0) account.add(kind, slot.item().getCount());
                }
                accounts.put(owner, account);
            } catch (IllegalArgumentException ex) {
                AnotherWorldMod.LOGGER.warn("[Vault] Ignored account with invalid owner {}.", stored.owner());
            }
        }
        if (vaults != null) this.vaults.addAll(vaults);
    }

    /**
     * Returns the shared instance from Overworld storage, creating an empty one if none is saved,
     * and throws if the Overworld isn't loaded.
     */
    public static VaultData get(MinecraftServer server) {
        ServerLevel overworld = server.getLevel(Level.OVERWORLD);
        if (overworld == null) throw new IllegalStateException("Overworld unavailable for vault data");
        VaultData data = overworld.getDataStorage().computeIfAbsent(TYPE);
        // Marking dirty after raising the version makes the next save write the converted balance
        // form.
        if (data.dataVersion < DATA_VERSION) {
            data.dataVersion = DATA_VERSION;
            data.setDirty();
        }
        return data;
    }

    /**
     * Each owner has at most one vault: if an address already exists for owner, the result is true
     * only for this exact dimension and center, and nothing is added. A new registration also
     * opens an empty account when none exists.
     */
    public boolean register(ServerLevel level, BlockPos center, UUID owner) {
        String dim = dimension(level);
        String ownerId = owner.toString();
        for (VaultAddress address : vaults) {
            if (address.owner().equals(ownerId)) {
                return address.dimension().equals(dim) && address.pos() == center.asLong();
            }
        }
        vaults.add(new VaultAddress(dim, center.asLong(), ownerId));
        accounts.computeIfAbsent(owner, ignored -> new Account());
        setDirty();
        return true;
    }

    public boolean isRegistered(ServerLevel level, BlockPos center, UUID owner) {
        String dim = dimension(level);
        String ownerId = owner.toString();
        return vaults.stream().anyMatch(address -> address.dimension().equals(dim)
                && address.pos() == center.asLong() && address.owner().equals(ownerId));
    }

    public boolean hasRegisteredVault(UUID owner) {
        if (owner == null) return false;
        String ownerId = owner.toString();
        return vaults.stream().anyMatch(address -> address.owner().equals(ownerId));
    }

    /**
     * Removes every vault in this dimension whose center lies within one block of member on each
     * axis, i.e. member is in the 3x3x3 cube around the center: center (10,64,10) with member
     * (11,63,9) is removed.
     */
    public void unregisterNear(ServerLevel level, BlockPos member) {
        String dim = dimension(level);
        boolean changed = vaults.removeIf(address -> {
            if (!address.dimension().equals(dim)) return false;
            BlockPos center = BlockPos.of(address.pos());
            return Math.abs(center.getX() - member.getX()) <= 1
                    && Math.abs(center.getY() - member.getY()) <= 1
                    && Math.abs(center.getZ() - member.getZ()) <= 1;
        });
        if (changed) setDirty();
    }

    /**
     * Zero for an item that isn't a currency or for an owner without an account.
     */
    public long count(UUID owner, Item item) {
        int kind = currencyIndex(item);
        Account account = accounts.get(owner);
        return kind >= 0 && account != null ? account.balance(kind) : 0L;
    }

    public int countCapped(UUID owner, Item item) {
        return (int) Math.min(Integer.MAX_VALUE, count(owner, item));
    }

    /**
     * int overload for the menu; the result never exceeds requested, so the narrowing cast can't
     * overflow.
     */
    public int remove(UUID owner, Item item, int requested) {
        return (int) remove(owner, item, (long) requested);
    }

    public long remove(UUID owner, Item item, long requested) {
        int kind = currencyIndex(item);
        Account account = accounts.get(owner);
        // Non-currency items, unknown owners and non-positive requests remove nothing and don't
        // mark the store dirty.
        if (kind < 0 || account == null || requested <= 0L) return 0L;

        long removed = account.remove(kind, requested);
        if (removed > 0L) setDirty();
        return removed;
    }

    /**
     * Returns what was actually stored, which can be less than requested when the balance
     * saturates; the menu's deposit hands the rest back to the player.
     */
    public long add(UUID owner, Item item, long requested) {
        int kind = currencyIndex(item);
        if (kind < 0 || requested <= 0L) return 0L;
        Account account = accounts.computeIfAbsent(owner, ignored -> new Account());
        long stored = account.add(kind, requested);
        if (stored > 0L) setDirty();
        return stored;
    }

    public boolean hasContents(UUID owner) {
        Account account = accounts.get(owner);
        return account != null && account.hasContents();
    }

    /**
     * For each currency, moves the share VaultRules.raidLoot computes from the owner's balance to
     * the raiding player's account, creating that account if needed. Each request is first capped
     * at the destination's headroom below Long.MAX_VALUE, and any part the destination doesn't
     * accept goes back to the source. The total moved is summed with saturation and returned.
     * Nothing happens unless canReceiveRaidLoot allows it and the owner has an account.
     */
    public long transferRaid(UUID owner, UUID attacker) {
        if (!canReceiveRaidLoot(owner, attacker, hasRegisteredVault(attacker))) return 0L;
        Account source = accounts.get(owner);
        if (source == null) return 0L;
        Account destination = accounts.computeIfAbsent(attacker, ignored -> new Account());
        long captured = 0L;
        for (int kind = 0; kind < CURRENCIES.size(); kind++) {
            long requested = VaultRules.raidLoot(source.balance(kind));
            long capacity = Long.MAX_VALUE - destination.balance(kind);
            long limitedRequest = Math.min(requested, capacity);
            long removed = source.remove(kind, limitedRequest);
            long added = destination.add(kind, removed);
            if (added < removed) source.add(kind, removed - added);
            captured = VaultRules.saturatingAdd(captured, added);
        }
        if (captured > 0L) setDirty();
        return captured;
    }

    /**
     * Loot passes only between two distinct, non-null players, and only when the raiding player
     * has a registered vault to receive it.
     */
    static boolean canReceiveRaidLoot(UUID owner, UUID attacker, boolean attackerHasVault) {
        return owner != null && attacker != null && !owner.equals(attacker) && attackerHasVault;
    }

    /**
     * Ticks of protection left; zero for an unknown owner or once gameTime has reached
     * protectedUntil.
     */
    public long protectionRemaining(UUID owner, long gameTime) {
        Account account = accounts.get(owner);
        return account == null ? 0L : Math.max(0L, account.protectedUntil - gameTime);
    }

    /**
     * Creates the account if needed, so protection can be recorded before any deposit; each call
     * overwrites any protection still running, even a longer one.
     */
    public void protectAfterRaid(UUID owner, long gameTime) {
        Account account = accounts.computeIfAbsent(owner, ignored -> new Account());
        // 24 h en ticks.
        account.protectedUntil = gameTime + VaultRules.RAID_PROTECTION_TICKS;
        setDirty();
    }

    /**
     * Null and empty stacks are never currency.
     */
    public static boolean isCurrency(ItemStack stack) {
        return stack != null && !stack.isEmpty() && currencyIndex(stack) >= 0;
    }

    public static boolean isCurrency(Item item) {
        return currencyIndex(item) >= 0;
    }

    /**
     * Writes balances only, with an empty slot list, so a save loaded with per-slot items is
     * written back in balance form.
     */
    private List<StoredAccount> storedAccounts() {
        List<StoredAccount> out = new ArrayList<>();
        accounts.forEach((owner, account) -> out.add(new StoredAccount(
                owner.toString(), List.of(), account.balance(0), account.balance(1),
                account.balance(2), account.protectedUntil)));
        return List.copyOf(out);
    }

    private static int currencyIndex(ItemStack stack) {
        return stack == null || stack.isEmpty() ? -1 : currencyIndex(stack.getItem());
    }

    /**
     * Index of the item's registry key in CURRENCIES, or -1 for null or any other item.
     */
    private static int currencyIndex(Item item) {
        if (item == null) return -1;
        return CURRENCIES.indexOf(BuiltInRegistries.ITEM.getKey(item));
    }

    private static String dimension(ServerLevel level) {
        // Dimension key as a string, the form stored in VaultAddress and compared in register,
        // isRegistered and unregisterNear.
        return level.dimension().identifier().toString();
    }

    private record StoredSlot(int slot, ItemStack item) {}

    private record StoredAccount(String owner, List<StoredSlot> items,
            long rubies, long sapphires, long emeralds, long protectedUntil) {}
    private record VaultAddress(String dimension, long pos, String owner) {}

    /**
     * Mutable balances for one owner, indexed by currency kind, plus the game time until which
     * raid protection lasts.
     */
    private static final class Account {
        private final long[] balances = new long[CURRENCIES.size()];
        private long protectedUntil;

        private Account() {
            this(0L, 0L, 0L, 0L);
        }

        private Account(long rubies, long sapphires, long emeralds, long protectedUntil) {
            balances[0] = Math.max(0L, rubies);
            balances[1] = Math.max(0L, sapphires);
            balances[2] = Math.max(0L, emeralds);
            this.protectedUntil = Math.max(0L, protectedUntil);
        }

        private long balance(int kind) { return balances[kind]; }

        /**
         * Returns the actual increase after the saturating addition, which can be smaller than
         * requested near the upper limit.
         */
        private long add(int kind, long requested) {
            if (requested <= 0L) return 0L;
            long before = balances[kind];
            balances[kind] = VaultRules.saturatingAdd(before, requested);
            return balances[kind] - before;
        }

        /**
         * Never takes more than the balance: with 30 stored, a request of 50 removes 30 and leaves
         * 0.
         */
        private long remove(int kind, long requested) {
            if (requested <= 0L) return 0L;
            long removed = Math.min(requested, balances[kind]);
            balances[kind] -= removed;
            return removed;
        }

        /**
         * True as soon as any currency balance is positive; protection time doesn't count as
         * contents.
         */
        private boolean hasContents() {
            for (long balance : balances) if (balance > 0L) return true;
            return false;
        }
    }
}
