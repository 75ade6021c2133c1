/*
 * Holds all Black Market state in one SavedData object attached to the overworld's data storage
 * and persisted through a single Mojang codec. Callers get the instance through get(), mutate it
 * through methods that call setDirty() only when something changed, and read it through copies or
 * lookups. Listings, parcels, transactions and the casino vault are ordered lists; bans are a set
 * of UUID strings. Records copy their ItemStack on construction, so a stored record never shares a
 * stack with its caller. The audit log is capped at a fixed size, and the oldest entries are
 * dropped first.
 */
package fr.zalvilio.sanctuary26.sanctuary.shop;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import fr.zalvilio.sanctuary26.sanctuary.SanctuaryMod;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

/**
 * Persistent Black Market state: listings, pending parcels, transactions, audit log, bans,
 * casino vault and treasury totals, stored with the overworld.
 */
public final class BlackMarketData extends SavedData {
    /**
     * Also used as the path of the saved-data id in TYPE.
     */
    public static final String SAVE_KEY = "black_market";
    /**
     * get() raises any older loaded version to this value and marks the data dirty so the new
     * number is written back.
     */
    public static final int DATA_VERSION = 2;
    /**
     * Applied both on load and on every append, so the log never holds more than this many
     * entries.
     */
    private static final int MAX_AUDIT_ENTRIES = 4096;

    /**
     * front, seller_color and frozen are optional, so saves written without them still decode,
     * defaulting to true, 0xFFFFFF and false.
     */
    private static final Codec<Listing> LISTING_CODEC = RecordCodecBuilder.create(instance -> instance.group(
        Codec.STRING.fieldOf("id").forGetter(Listing::id),
        Codec.STRING.fieldOf("dimension").forGetter(Listing::dimension),
        Codec.LONG.fieldOf("pos").forGetter(Listing::pos),
        Codec.BOOL.optionalFieldOf("front", true).forGetter(Listing::front),
        Codec.STRING.fieldOf("seller").forGetter(Listing::seller),
        Codec.STRING.fieldOf("seller_name").forGetter(Listing::sellerName),
        Codec.INT.optionalFieldOf("seller_color", 0xFFFFFF).forGetter(Listing::sellerColor),
        ItemStack.CODEC.fieldOf("item").forGetter(Listing::item),
        Codec.STRING.fieldOf("currency").forGetter(Listing::currency),
        Codec.INT.fieldOf("price").forGetter(Listing::price),
        Codec.LONG.fieldOf("created_at").forGetter(Listing::createdAt),
        Codec.BOOL.optionalFieldOf("frozen", false).forGetter(Listing::frozen)
    ).apply(instance, Listing::new));

    /**
     * Parcels saved without a listing decode with an empty listing id and the reason "purchase".
     */
    private static final Codec<Parcel> PARCEL_CODEC = RecordCodecBuilder.create(instance -> instance.group(
        Codec.STRING.fieldOf("id").forGetter(Parcel::id),
        Codec.STRING.fieldOf("recipient").forGetter(Parcel::recipient),
        ItemStack.CODEC.fieldOf("item").forGetter(Parcel::item),
        Codec.LONG.fieldOf("due_at").forGetter(Parcel::dueAt),
        Codec.LONG.fieldOf("expires_at").forGetter(Parcel::expiresAt),
        Codec.STRING.optionalFieldOf("listing", "").forGetter(Parcel::listing),
        Codec.STRING.optionalFieldOf("reason", "purchase").forGetter(Parcel::reason)
    ).apply(instance, Parcel::new));

    /**
     * Only refunded has a default (false); every other field must be present or the transaction
     * fails to decode.
     */
    private static final Codec<Transaction> TRANSACTION_CODEC =
        RecordCodecBuilder.create(instance -> instance.group(
            Codec.STRING.fieldOf("id").forGetter(Transaction::id),
            Codec.STRING.fieldOf("listing").forGetter(Transaction::listing),
            Codec.STRING.fieldOf("seller").forGetter(Transaction::seller),
            Codec.STRING.fieldOf("buyer").forGetter(Transaction::buyer),
            ItemStack.CODEC.fieldOf("item").forGetter(Transaction::item),
            Codec.STRING.fieldOf("currency").forGetter(Transaction::currency),
            Codec.INT.fieldOf("price").forGetter(Transaction::price),
            Codec.INT.fieldOf("commission").forGetter(Transaction::commission),
            Codec.LONG.fieldOf("created_at").forGetter(Transaction::createdAt),
            Codec.BOOL.optionalFieldOf("refunded", false).forGetter(Transaction::refunded)
        ).apply(instance, Transaction::new));

    /**
     * Only at and action are required; the remaining strings default to empty.
     */
    private static final Codec<AuditEntry> AUDIT_CODEC =
        RecordCodecBuilder.create(instance -> instance.group(
            Codec.LONG.fieldOf("at").forGetter(AuditEntry::at),
            Codec.STRING.fieldOf("action").forGetter(AuditEntry::action),
            Codec.STRING.optionalFieldOf("actor", "").forGetter(AuditEntry::actor),
            Codec.STRING.optionalFieldOf("other", "").forGetter(AuditEntry::other),
            Codec.STRING.optionalFieldOf("listing", "").forGetter(AuditEntry::listing),
            Codec.STRING.optionalFieldOf("item_hash", "").forGetter(AuditEntry::itemHash),
            Codec.STRING.optionalFieldOf("detail", "").forGetter(AuditEntry::detail)
        ).apply(instance, AuditEntry::new));

    /**
     * Every top-level field is optional, so an empty or partial save still decodes, with missing
     * lists becoming empty and missing treasuries zero. The banned set is written as a list copy,
     * so its saved order follows the HashSet and is not stable.
     */
    private static final Codec<BlackMarketData> CODEC =
        RecordCodecBuilder.create(instance -> instance.group(
            Codec.INT.optionalFieldOf("data_version", DATA_VERSION)
                .forGetter(data -> data.dataVersion),
            LISTING_CODEC.listOf().optionalFieldOf("listings", List.of())
                .forGetter(data -> data.listings),
            PARCEL_CODEC.listOf().optionalFieldOf("parcels", List.of())
                .forGetter(data -> data.parcels),
            TRANSACTION_CODEC.listOf().optionalFieldOf("transactions", List.of())
                .forGetter(data -> data.transactions),
            AUDIT_CODEC.listOf().optionalFieldOf("audit", List.of())
                .forGetter(data -> data.audit),
            Codec.STRING.listOf().optionalFieldOf("banned", List.of())
                .forGetter(data -> List.copyOf(data.banned)),
            ItemStack.CODEC.listOf().optionalFieldOf("casino_vault", List.of())
                .forGetter(data -> data.casinoVault),
            Codec.LONG.optionalFieldOf("treasury_rubies", 0L)
                .forGetter(data -> data.treasuryRubies),
            Codec.LONG.optionalFieldOf("treasury_sapphires", 0L)
                .forGetter(data -> data.treasurySapphires),
            Codec.LONG.optionalFieldOf("treasury_emeralds", 0L)
                .forGetter(data -> data.treasuryEmeralds)
        ).apply(instance, (version, listings, parcels, transactions, audit, banned,
                           casinoVault, rubies, sapphires, emeralds) ->
            new BlackMarketData(
                version,
                listings,
                parcels,
                transactions,
                audit,
                banned,
                casinoVault,
                rubies,
                sapphires,
                emeralds
            )));

    /**
     * Binds the save id, the empty-state factory and CODEC that the overworld data storage uses to
     * create or load this object.
     */
    private static final SavedDataType<BlackMarketData> TYPE = new SavedDataType<>(
        SanctuaryMod.id(SAVE_KEY),
        BlackMarketData::new,
        CODEC,
        null
    );

    /**
     * Empty state at the current version: no entries, an empty vault and zero in every treasury.
     */
    public BlackMarketData() { this(DATA_VERSION, List.of(), List.of(), List.of(), List.of(), List.of(), List.of(), 0L, 0L, 0L); }

    private int dataVersion = DATA_VERSION;
    private final List<Listing> listings;
    private final List<Parcel> parcels;
    private final List<Transaction> transactions;
    private final List<AuditEntry> audit;
    private final Set<String> banned;
    private final List<ItemStack> casinoVault;
    private long treasuryRubies;
    private long treasurySapphires;
    private long treasuryEmeralds;

    /**
     * Copies every incoming collection into a mutable ArrayList or HashSet, so the add and remove
     * methods work even on immutable inputs such as the List.of() defaults.
     */
    private BlackMarketData(int dataVersion, List<Listing> listings, List<Parcel> parcels,
                            List<Transaction> transactions, List<AuditEntry> audit,
                            List<String> banned, List<ItemStack> casinoVault,
                            long treasuryRubies, long treasurySapphires, long treasuryEmeralds) {
        this.dataVersion = dataVersion;
        this.listings = new ArrayList<>(listings);
        this.parcels = new ArrayList<>(parcels);
        this.transactions = new ArrayList<>(transactions);
        // Keeps only the newest entries. For example, 5000 loaded entries skip the first 904 and
        // keep the last 4096; at 4096 or fewer, max(0, …) skips none.
        this.audit = new ArrayList<>(audit.stream().skip(Math.max(0, audit.size() - MAX_AUDIT_ENTRIES)).toList());
        this.banned = new HashSet<>(banned);
        // Vault stacks are copied one by one so the stored vault shares no ItemStack with the
        // decoded list.
        this.casinoVault = new ArrayList<>(casinoVault.stream().map(ItemStack::copy).toList());
        this.treasuryRubies = treasuryRubies;
        this.treasurySapphires = treasurySapphires;
        this.treasuryEmeralds = treasuryEmeralds;
    }

    /**
     * Always reads from the overworld, whatever level the caller is in, and throws
     * IllegalStateException if that level is not loaded. computeIfAbsent returns the stored
     * instance or creates and registers one, so repeated calls share the same object.
     */
    public static BlackMarketData get(MinecraftServer server) {
        ServerLevel overworld = server.getLevel(Level.OVERWORLD);
        if (overworld == null) throw new IllegalStateException("Overworld unavailable for Black Market data");
        BlackMarketData data = overworld.getDataStorage().computeIfAbsent(TYPE);
        if (data.dataVersion < DATA_VERSION) {
            data.dataVersion = DATA_VERSION;
            data.setDirty();
        }
        return data;
    }

    /**
     * These return immutable snapshots, so callers can iterate while mutating this object, but
     * edits to the snapshot are not possible and changes made here do not appear in it.
     */
    public List<Listing> listings() { return List.copyOf(listings); }
    public List<Parcel> parcels() { return List.copyOf(parcels); }
    public List<Transaction> transactions() { return List.copyOf(transactions); }

    /**
     * Exact id match only; prefix lookup is done by callers.
     */
    public Optional<Listing> listing(String id) {
        return listings.stream().filter(value -> value.id.equals(id)).findFirst();
    }

    /**
     * Finds the listing at a dimension and packed block position, or nothing if that spot is free.
     */
    public Optional<Listing> listingAt(String dimension, long pos) {
        return listings.stream().filter(value -> value.dimension.equals(dimension) && value.pos == pos).findFirst();
    }

    /**
     * Rejects a listing whose position or id is already used, so both stay unique among stored
     * listings. Returns false without changing anything.
     */
    public boolean addListing(Listing listing) {
        if (listingAt(listing.dimension, listing.pos).isPresent() || listing(listing.id).isPresent()) return false;
        listings.add(listing);
        setDirty();
        return true;
    }

    /**
     * Removes the first stored element equal to the argument under record equality, marking dirty
     * only when one was removed.
     */
    public boolean removeListing(Listing listing) {
        boolean changed = listings.remove(listing);
        if (changed) setDirty();
        return changed;
    }

    /**
     * Replaces only when id, dimension and position all match. An update that moves a listing or
     * changes its id returns false and leaves the list as it was.
     */
    public boolean replaceListing(Listing updated) {
        for (int i = 0; i < listings.size(); i++) {
            Listing current = listings.get(i);
            if (current.id.equals(updated.id) && current.dimension.equals(updated.dimension)
                && current.pos == updated.pos) {
                listings.set(i, updated);
                setDirty();
                return true;
            }
        }
        return false;
    }

    /**
     * Records are immutable, so the flag change stores a new copy at the same index; references
     * held by callers keep the old value.
     */
    public boolean setFrozen(String id, boolean value) {
        for (int i = 0; i < listings.size(); i++) {
            Listing listing = listings.get(i);
            if (listing.id.equals(id)) {
                listings.set(i, listing.withFrozen(value));
                setDirty();
                return true;
            }
        }
        return false;
    }

    /**
     * Bans are kept as UUID strings, which is also how they are saved.
     */
    public boolean isBanned(UUID player) { return banned.contains(player.toString()); }
    public void setBanned(UUID player, boolean value) {
        // Set add and remove report whether anything changed, so banning an already banned player
        // or pardoning an unbanned one does not mark the data dirty.
        boolean changed = value ? banned.add(player.toString()) : banned.remove(player.toString());
        if (changed) setDirty();
    }

    /**
     * Appends without any duplicate check and always marks the data dirty.
     */
    public void queue(Parcel parcel) { parcels.add(parcel); setDirty(); }

    /**
     * Returns false when the parcel is no longer queued, so a second completion of the same parcel
     * changes nothing.
     */
    public boolean complete(Parcel parcel) {
        boolean changed = parcels.remove(parcel);
        if (changed) setDirty();
        return changed;
    }

    /**
     * The item reaches the vault only if the parcel was still queued, so one parcel cannot be
     * moved to the casino twice or after completion.
     */
    public void toCasino(Parcel parcel) {
        if (parcels.remove(parcel)) {
            casinoVault.add(parcel.item.copy());
            setDirty();
        }
    }

    /**
     * Empty stacks are ignored; other stacks are stored as copies.
     */
    public void addCasinoItem(ItemStack item) {
        if (!item.isEmpty()) {
            casinoVault.add(item.copy());
            setDirty();
        }
    }

    public void addTransaction(Transaction transaction) { transactions.add(transaction); setDirty(); }

    /**
     * Returns false when the id is unknown or already refunded, so repeated calls flip the flag at
     * most once.
     */
    public boolean markRefunded(String id) {
        for (int i = 0; i < transactions.size(); i++) {
            Transaction transaction = transactions.get(i);
            if (transaction.id.equals(id) && !transaction.refunded) {
                transactions.set(i, transaction.withRefunded());
                setDirty();
                return true;
            }
        }
        return false;
    }

    /**
     * Any currency other than "sapphire" or "emerald", including null, goes to rubies. Totals
     * never go below zero: 30 rubies plus -50 becomes 0, not -20. The data is marked dirty even
     * when the amount is zero.
     */
    public void addTreasury(String currency, long amount) {
        if ("sapphire".equals(currency)) treasurySapphires = Math.max(0L, treasurySapphires + amount);
        else if ("emerald".equals(currency)) treasuryEmeralds = Math.max(0L, treasuryEmeralds + amount);
        else treasuryRubies = Math.max(0L, treasuryRubies + amount);
        setDirty();
    }

    /**
     * Uses the same fallback as addTreasury, so an unknown currency reads the ruby total.
     */
    public long treasury(String currency) {
        return "sapphire".equals(currency) ? treasurySapphires
            : "emerald".equals(currency) ? treasuryEmeralds : treasuryRubies;
    }

    public int casinoVaultSize() { return casinoVault.size(); }

    /**
     * Appending the 4097th entry removes the oldest one, keeping the log at 4096.
     */
    public void audit(AuditEntry entry) {
        audit.add(entry);
        while (audit.size() > MAX_AUDIT_ENTRIES) audit.remove(0);
        setDirty();
    }

    /**
     * pos holds a packed block position, paired with dimension, and seller holds a UUID string.
     */
    public record Listing(String id, String dimension, long pos, boolean front, String seller,
                          String sellerName, int sellerColor, ItemStack item, String currency,
                          int price, long createdAt, boolean frozen) {
        /**
         * The compact constructor copies the stack, so later edits to the caller's ItemStack do
         * not change a stored listing.
         */
        public Listing { item = item.copy(); }
        /**
         * UUID.fromString throws IllegalArgumentException if the seller string is not a valid
         * UUID.
         */
        public UUID sellerId() { return UUID.fromString(seller); }
        /**
         * Passing item back through the constructor makes another copy of the stack.
         */
        public Listing withFrozen(boolean value) {
            return new Listing(id, dimension, pos, front, seller, sellerName, sellerColor,
                item, currency, price, createdAt, value);
        }
    }

    public record Parcel(String id, String recipient, ItemStack item, long dueAt, long expiresAt,
                         String listing, String reason) {
        public Parcel { item = item.copy(); }
        /**
         * Throws IllegalArgumentException like sellerId if the recipient string is not a UUID.
         */
        public UUID recipientId() { return UUID.fromString(recipient); }
    }

    public record Transaction(String id, String listing, String seller, String buyer,
                              ItemStack item, String currency, int price, int commission,
                              long createdAt, boolean refunded) {
        public Transaction { item = item.copy(); }
        public UUID buyerId() { return UUID.fromString(buyer); }
        /**
         * Only ever sets the flag to true; nothing here can clear a refund.
         */
        public Transaction withRefunded() {
            return new Transaction(id, listing, seller, buyer, item, currency, price,
                commission, createdAt, true);
        }
    }

    /**
     * The text fields hold whatever the caller passes, such as a UUID string, a name or an empty
     * string.
     */
    public record AuditEntry(long at, String action, String actor, String other,
                             String listing, String itemHash, String detail) {}
}
