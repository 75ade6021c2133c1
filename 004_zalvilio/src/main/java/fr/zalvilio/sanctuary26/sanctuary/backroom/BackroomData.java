/*
 * Keeps the Backroom's persistent state in the overworld's saved data: one pending entry per
 * player, lost item records, per-chest cycle states and per-player visit and arrival history. A
 * lost item is captured into the pool, then materialized into a chest tagged with its id and
 * marked as in that chest. When the chest is reconciled, it returns to the pool if its marker is
 * still present, or its record is dropped if the marker is gone. Each list is size-capped by
 * dropping its oldest entries, and each method that changes state calls setDirty.
 */
package fr.zalvilio.sanctuary26.sanctuary.backroom;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import fr.zalvilio.sanctuary26.sanctuary.SanctuaryMod;
import fr.zalvilio.sanctuary26.sanctuary.registry.SanctuaryRegistries;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

/** État persistant des retours, objets perdus et cooldowns du Backroom. */
public final class BackroomData extends SavedData {
    public static final String SAVE_KEY = "backroom";
    public static final int DATA_VERSION = 1;
    public static final int MAX_PENDING_ENTRIES = 256;
    public static final int MAX_ENTRY_SLOTS = 64;
    public static final int MAX_LOST_ITEMS = 16_384;
    /**
     * The constructor enforces this cap, and updateChest enforces it again when a new chest is
     * added.
     */
    public static final int MAX_CHEST_STATES = 65_536;
    public static final int MAX_PLAYER_STATES = 4096;
    public static final int MAX_VISITED_CHESTS = 128;
    public static final int MAX_RECENT_ARRIVALS = 8;
    // Les objets perdus restent réservés à leur propriétaire pendant un jour de jeu, puis deviennent communs.
    public static final long PERSONAL_RESERVATION_TICKS = 24_000L;
    /**
     * These two strings are the only states written to a lost item record: waiting in the pool, or
     * placed in a chest.
     */
    public static final String LOST_POOL = "pool";
    public static final String LOST_CHEST = "chest";

    public static final Codec<EntrySlot> ENTRY_SLOT_CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.STRING.fieldOf("location").forGetter(EntrySlot::location),
            Codec.INT.fieldOf("index").forGetter(EntrySlot::index),
            ItemStack.CODEC.fieldOf("item").forGetter(EntrySlot::item)
    ).apply(instance, EntrySlot::new));

    private static final Codec<PendingEntry> PENDING_CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.STRING.fieldOf("player").forGetter(PendingEntry::player),
            Codec.STRING.fieldOf("transaction").forGetter(PendingEntry::transaction),
            ENTRY_SLOT_CODEC.listOf(0, MAX_ENTRY_SLOTS).fieldOf("slots").forGetter(PendingEntry::slots)
    ).apply(instance, PendingEntry::new));

    /**
     * An empty owner means the item is unowned, and a chest of Long.MIN_VALUE is the value capture
     * and reconcileChest write for pooled items.
     */
    private static final Codec<LostItem> LOST_CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.STRING.fieldOf("id").forGetter(LostItem::id),
            Codec.STRING.optionalFieldOf("owner", "").forGetter(LostItem::owner),
            Codec.STRING.fieldOf("cause").forGetter(LostItem::cause),
            Codec.LONG.fieldOf("lost_at").forGetter(LostItem::lostAt),
            ItemStack.CODEC.fieldOf("item").forGetter(LostItem::item),
            Codec.STRING.optionalFieldOf("state", LOST_POOL).forGetter(LostItem::state),
            Codec.LONG.optionalFieldOf("chest", Long.MIN_VALUE).forGetter(LostItem::chest)
    ).apply(instance, LostItem::new));

    /**
     * The 54-entry cap matches the limit(54) applied in updateChest.
     */
    private static final Codec<ChestState> CHEST_CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.LONG.fieldOf("pos").forGetter(ChestState::pos),
            Codec.LONG.fieldOf("cycle").forGetter(ChestState::cycle),
            Codec.STRING.listOf(0, 54).optionalFieldOf("assigned", List.of()).forGetter(ChestState::assigned)
    ).apply(instance, ChestState::new));

    private static final Codec<PlayerState> PLAYER_CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.STRING.fieldOf("player").forGetter(PlayerState::player),
            Codec.INT.optionalFieldOf("personal_attempts", 0).forGetter(PlayerState::personalAttempts),
            Codec.LONG.listOf(0, MAX_VISITED_CHESTS).optionalFieldOf("visited_chests", List.of()).forGetter(PlayerState::visitedChests),
            Codec.LONG.listOf(0, MAX_RECENT_ARRIVALS).optionalFieldOf("recent_arrivals", List.of()).forGetter(PlayerState::recentArrivals)
    ).apply(instance, PlayerState::new));

    /**
     * A save without a data_version field decodes as the current version.
     */
    private static final Codec<BackroomData> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.INT.optionalFieldOf("data_version", DATA_VERSION).forGetter(data -> data.dataVersion),
            PENDING_CODEC.listOf(0, MAX_PENDING_ENTRIES).optionalFieldOf("pending_entries", List.of()).forGetter(data -> data.pendingEntries),
            LOST_CODEC.listOf(0, MAX_LOST_ITEMS).optionalFieldOf("lost_items", List.of()).forGetter(data -> data.lostItems),
            CHEST_CODEC.listOf(0, MAX_CHEST_STATES).optionalFieldOf("chests", List.of()).forGetter(data -> data.chests),
            PLAYER_CODEC.listOf(0, MAX_PLAYER_STATES).optionalFieldOf("players", List.of()).forGetter(data -> data.players)
    ).apply(instance, BackroomData::new));

    private static final SavedDataType<BackroomData> TYPE = new SavedDataType<>(SanctuaryMod.id(SAVE_KEY), BackroomData::new, CODEC, null);

    private int dataVersion;
    private final List<PendingEntry> pendingEntries;
    private final List<LostItem> lostItems;
    private final List<ChestState> chests;
    /**
     * Maps a chest's packed position to its index in chests. It must be rebuilt whenever entries
     * shift, as after removeFirst.
     */
    private final Map<Long, Integer> chestIndices;
    private final List<PlayerState> players;

    public BackroomData() {
        this(DATA_VERSION, List.of(), List.of(), List.of(), List.of());
    }

    private BackroomData(
            int dataVersion,
            List<PendingEntry> pendingEntries,
            List<LostItem> lostItems,
            List<ChestState> chests,
            List<PlayerState> players
    ) {
        // A stored version below 1 is raised to 1.
        this.dataVersion = Math.max(1, dataVersion);
        // bounded copies into mutable ArrayLists, which the add and remove calls need because the
        // decoded defaults are List.of(). It also keeps only the newest entries when a save
        // exceeds a cap.
        this.pendingEntries = bounded(pendingEntries, MAX_PENDING_ENTRIES);
        this.lostItems = bounded(lostItems, MAX_LOST_ITEMS);
        this.chests = bounded(chests, MAX_CHEST_STATES);
        this.chestIndices = new HashMap<>();
        for (int i = 0; i < this.chests.size(); i++) chestIndices.put(this.chests.get(i).pos, i);
        this.players = bounded(players, MAX_PLAYER_STATES);
    }

    public static BackroomData get(MinecraftServer server) {
        ServerLevel overworld = server.getLevel(Level.OVERWORLD);
        if (overworld == null) throw new IllegalStateException("Overworld unavailable for Backroom data");
        // The overworld storage holds the single instance for every dimension. An older data
        // version is raised and marked dirty so the next save rewrites it.
        BackroomData data = overworld.getDataStorage().computeIfAbsent(TYPE);
        if (data.dataVersion < DATA_VERSION) {
            data.dataVersion = DATA_VERSION;
            data.setDirty();
        }
        return data;
    }

    public Optional<PendingEntry> pendingEntry(UUID player) {
        String id = player.toString();
        return pendingEntries.stream().filter(entry -> entry.player.equals(id)).findFirst();
    }

    public Optional<PendingEntry> prepareEntry(UUID owner, List<EntrySlot> slots) {
        // Any earlier entry for the owner is removed first, so a player has at most one. When the
        // list is still full, nothing is added and the result is empty.
        pendingEntries.removeIf(entry -> entry.player.equals(owner.toString()));
        if (pendingEntries.size() >= MAX_PENDING_ENTRIES) return Optional.empty();
        PendingEntry entry = new PendingEntry(owner.toString(), UUID.randomUUID().toString(), copySlots(slots));
        pendingEntries.add(entry);
        setDirty();
        return Optional.of(entry);
    }

    public void finishEntry(UUID owner) {
        if (pendingEntries.removeIf(entry -> entry.player.equals(owner.toString()))) setDirty();
    }

    /**
     * The stored copy has its marker removed. A marked stack whose id already has a record
     * overwrites that record back to the pool, keeping the old owner when owner is null, so
     * recapturing a materialized item never creates a second record. Otherwise a new record is
     * added under the marker id or a random one. At MAX_LOST_ITEMS the new record is refused and
     * the result is empty.
     */
    public Optional<UUID> capture(ItemStack original, UUID owner, String cause, long gameTime) {
        if (original == null || original.isEmpty()) return Optional.empty();
        ItemStack stored = original.copy();
        UUID id = stored.get(SanctuaryRegistries.BACKROOM_LOSS_COMPONENT);
        stored.remove(SanctuaryRegistries.BACKROOM_LOSS_COMPONENT);
        if (id != null) {
            int existing = indexOfLoss(id);
            if (existing >= 0) {
                LostItem previous = lostItems.get(existing);
                lostItems.set(existing, new LostItem(previous.id, owner == null ? previous.owner : owner.toString(), cause, gameTime, stored, LOST_POOL, Long.MIN_VALUE));
                setDirty();
                return Optional.of(id);
            }
        }
        if (lostItems.size() >= MAX_LOST_ITEMS) return Optional.empty();
        UUID stable = id == null ? UUID.randomUUID() : id;
        lostItems.add(new LostItem(stable.toString(), owner == null ? "" : owner.toString(), cause, gameTime, stored, LOST_POOL, Long.MIN_VALUE));
        setDirty();
        return Optional.of(stable);
    }

    /**
     * Picks the player's most recently lost pooled item, the one with the largest lostAt.
     */
    public Optional<MaterializedLoss> takePersonal(UUID player, long chestPos) {
        String id = player.toString();
        return lostItems.stream()
                .filter(item -> item.state.equals(LOST_POOL) && item.owner.equals(id))
                .max(Comparator.comparingLong(LostItem::lostAt))
                .flatMap(item -> materialize(item, chestPos));
    }

    /**
     * Picks the oldest pooled item that is shareable.
     */
    public Optional<MaterializedLoss> takeShared(long chestPos, long gameTime) {
        return lostItems.stream()
                .filter(item -> item.state.equals(LOST_POOL) && sharedEligible(item.owner, item.lostAt, gameTime))
                .min(Comparator.comparingLong(LostItem::lostAt))
                .flatMap(item -> materialize(item, chestPos));
    }

    static boolean sharedEligible(String owner, long lostAt, long gameTime) {
        // Unowned items are always shareable. An item lost at 1000 becomes shareable at 25000 (a
        // gap of 24000) but not at 24999. A gameTime before lostAt never qualifies.
        return owner == null || owner.isEmpty() || (gameTime >= lostAt && gameTime - lostAt >= PERSONAL_RESERVATION_TICKS);
    }

    private Optional<MaterializedLoss> materialize(LostItem item, long chestPos) {
        int index = lostItems.indexOf(item);
        // The result is empty if the record is no longer in the list.
        if (index < 0) return Optional.empty();
        ItemStack stack = item.item.copy();
        UUID id = item.uuid();
        // The returned stack carries the id marker so that markers() and capture can match it to
        // this record later. The saved record keeps an unmarked copy and the chest position.
        stack.set(SanctuaryRegistries.BACKROOM_LOSS_COMPONENT, id);
        lostItems.set(index, new LostItem(item.id, item.owner, item.cause, item.lostAt, item.item.copy(), LOST_CHEST, chestPos));
        setDirty();
        return Optional.of(new MaterializedLoss(id, stack));
    }

    /** Appelé à chaque réinitialisation avant de régénérer un coffre. */
    public void reconcileChest(long chestPos, List<UUID> markers) {
        List<String> present = markers.stream().map(UUID::toString).toList();
        boolean changed = false;
        // The loop runs backwards because records are removed by index.
        for (int i = lostItems.size() - 1; i >= 0; i--) {
            LostItem item = lostItems.get(i);
            if (!item.state.equals(LOST_CHEST) || item.chest != chestPos) continue;
            if (present.contains(item.id)) {
                // Encore dans le coffre : l'objet retourne au pool avant que le coffre soit vidé.
                lostItems.set(i, new LostItem(item.id, item.owner, item.cause, item.lostAt, item.item.copy(), LOST_POOL, Long.MIN_VALUE));
            } else {
                // A missing marker means the item left the chest, so its record is deleted, and
                // the item cannot come back from the pool.
                lostItems.remove(i);
            }
            changed = true;
        }
        if (changed) setDirty();
    }

    public void settle(UUID lossId) {
        // Deletes a record by id, and a null id or an unknown id changes nothing.
        if (lossId != null && lostItems.removeIf(item -> item.id.equals(lossId.toString()))) setDirty();
    }

    public Optional<ChestState> chest(long position) {
        Integer index = chestIndices.get(position);
        return index == null ? Optional.empty() : Optional.of(chests.get(index));
    }

    public void updateChest(long position, long cycle, List<UUID> assigned) {
        ChestState updated = new ChestState(position, cycle, assigned.stream().limit(54L).map(UUID::toString).toList());
        Integer existing = chestIndices.get(position);
        if (existing != null) {
            chests.set(existing, updated);
        } else {
            // The oldest chest state is evicted. removeFirst shifts every index down by one, so
            // the whole index map is rebuilt.
            if (chests.size() >= MAX_CHEST_STATES) {
                chests.removeFirst();
                chestIndices.clear();
                for (int i = 0; i < chests.size(); i++) chestIndices.put(chests.get(i).pos, i);
            }
            chestIndices.put(position, chests.size());
            chests.add(updated);
        }
        setDirty();
    }

    public ChestVisit visitChest(UUID player, long chestPos) {
        PlayerState state = playerState(player);
        ArrayList<Long> visited = new ArrayList<>(state.visitedChests);
        // Only a first visit increments personalAttempts. The first chest after a reset therefore
        // returns ordinal 1, while repeat visits return the current count with firstVisit false.
        // Once 128 chests are stored, the oldest is forgotten and would count as a first visit
        // again.
        boolean firstVisit = !visited.contains(chestPos);
        if (firstVisit) {
            if (visited.size() >= MAX_VISITED_CHESTS) visited.removeFirst();
            visited.add(chestPos);
            state = replacePlayer(state, state.personalAttempts + 1, visited, state.recentArrivals);
        }
        return new ChestVisit(firstVisit, state.personalAttempts);
    }

    public void beginExpedition(UUID player, long arrivalPos) {
        PlayerState state = playerState(player);
        ArrayList<Long> arrivals = new ArrayList<>(state.recentArrivals);
        arrivals.remove(Long.valueOf(arrivalPos));
        // The arrival moves to the front without duplicates, and the list is cut to the 8 newest.
        arrivals.addFirst(arrivalPos);
        while (arrivals.size() > MAX_RECENT_ARRIVALS) arrivals.removeLast();
        // The visit count and the visited chests are reset, so the personal drop chances start
        // again from rank 1 for each expedition.
        replacePlayer(state, 0, List.of(), arrivals);
    }

    public List<Long> recentArrivals(UUID player) {
        return List.copyOf(playerState(player).recentArrivals);
    }

    public int lostItemCount() {
        return lostItems.size();
    }

    public long pooledItemCount() {
        return lostItems.stream().filter(item -> item.state.equals(LOST_POOL)).count();
    }

    public long pooledItemCount(UUID owner) {
        String id = owner.toString();
        return lostItems.stream()
                .filter(item -> item.state.equals(LOST_POOL) && item.owner.equals(id))
                .count();
    }

    public int trackedChestCount() {
        return chests.size();
    }

    private PlayerState playerState(UUID player) {
        String id = player.toString();
        // A missing player state is created and appended, evicting the oldest player when
        // MAX_PLAYER_STATES is reached, so read-only callers such as recentArrivals can also mark
        // the data dirty.
        return players.stream().filter(state -> state.player.equals(id)).findFirst().orElseGet(() -> {
            if (players.size() >= MAX_PLAYER_STATES) players.removeFirst();
            PlayerState created = new PlayerState(id, 0, List.of(), List.of());
            players.add(created);
            setDirty();
            return created;
        });
    }

    private PlayerState replacePlayer(PlayerState old, int attempts, List<Long> visited, List<Long> arrivals) {
        PlayerState updated = new PlayerState(old.player, Math.max(0, attempts), bounded(visited, MAX_VISITED_CHESTS), bounded(arrivals, MAX_RECENT_ARRIVALS));
        // indexOf(old) finds the entry because old is the state just read from players.
        players.set(players.indexOf(old), updated);
        setDirty();
        return updated;
    }

    private int indexOfLoss(UUID id) {
        String stable = id.toString();
        for (int i = 0; i < lostItems.size(); i++) if (lostItems.get(i).id.equals(stable)) return i;
        return -1;
    }

    private static List<EntrySlot> copySlots(List<EntrySlot> slots) {
        // Null and empty slots are dropped, at most 64 are kept, and each item is copied.
        return slots.stream().filter(slot -> slot != null && !slot.item.isEmpty()).limit(MAX_ENTRY_SLOTS)
                .map(slot -> new EntrySlot(slot.location, slot.index, slot.item.copy())).toList();
    }

    private static <T> ArrayList<T> bounded(List<T> source, int limit) {
        List<T> safe = source == null ? List.of() : source;
        // The list keeps its tail: 300 entries with a limit of 256 give a start of 44, so the last
        // 256 survive.
        int start = Math.max(0, safe.size() - limit);
        return new ArrayList<>(safe.subList(start, safe.size()));
    }

    public record EntrySlot(String location, int index, ItemStack item) {
        public EntrySlot {
            // A null item becomes EMPTY, and any other item is copied so the record does not share
            // the caller's stack.
            item = item == null ? ItemStack.EMPTY : item.copy();
        }
    }

    public record PendingEntry(String player, String transaction, List<EntrySlot> slots) {
        public UUID transactionId() {
            // UUID.fromString throws IllegalArgumentException if the stored string is malformed.
            return UUID.fromString(transaction);
        }
    }

    public record LostItem(String id, String owner, String cause, long lostAt, ItemStack item, String state, long chest) {
        public UUID uuid() {
            return UUID.fromString(id);
        }
    }

    public record ChestState(long pos, long cycle, List<String> assigned) {
        public List<UUID> assignedIds() {
            return assigned.stream().map(UUID::fromString).toList();
        }
    }

    private record PlayerState(String player, int personalAttempts, List<Long> visitedChests, List<Long> recentArrivals) {
    }

    public record MaterializedLoss(UUID id, ItemStack stack) {
    }

    public record ChestVisit(boolean firstVisit, int ordinal) {
    }
}
