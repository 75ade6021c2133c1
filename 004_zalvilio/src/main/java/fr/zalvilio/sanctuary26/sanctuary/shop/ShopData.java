/*
 * Persistent shop state kept as SavedData in the overworld's data storage and encoded by a codec.
 * It holds delivery-box registrations, catalogue unlocks, purchased display-slot counts, queued
 * parcels and a reroll counter, with players stored as UUID strings. Every mutator calls setDirty
 * so the change is written at the next world save. Box lookups check each registered position
 * against the live block entity and delete rows whose box is gone. Parcels are queued with a due
 * game tick, read back with dueDeliveries, and must be removed one by one with completeDelivery
 * once handled.
 */
package fr.zalvilio.sanctuary26.sanctuary.shop;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import fr.zalvilio.sanctuary26.sanctuary.SanctuaryMod;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

/** Durable Sanctuary Shop state, owned by the server overworld. */
public final class ShopData extends SavedData {
	/**
	 * The save key also forms the namespaced id of TYPE through SanctuaryMod.id.
	 */
	public static final String SAVE_KEY = "shop";

	/**
	 * Older saves are raised to this number by get() and marked dirty. No other per-version change
	 * is applied here.
	 */
	private static final int DATA_VERSION = 4;

	/**
	 * A box position is stored as the packed BlockPos long, and the owner as a UUID string.
	 */
	private static final Codec<DeliveryAddress> DELIVERY_CODEC = RecordCodecBuilder.create(i -> i.group(
			Codec.STRING.fieldOf("dimension").forGetter(DeliveryAddress::dimension),
			Codec.LONG.fieldOf("pos").forGetter(DeliveryAddress::pos),
			Codec.STRING.fieldOf("owner").forGetter(DeliveryAddress::owner)
	).apply(i, DeliveryAddress::new));

	private static final Codec<CatalogUnlock> UNLOCK_CODEC = RecordCodecBuilder.create(i -> i.group(
			Codec.STRING.fieldOf("player").forGetter(CatalogUnlock::player),
			Codec.STRING.fieldOf("item").forGetter(CatalogUnlock::item)
	).apply(i, CatalogUnlock::new));

	/**
	 * due_tick is a game tick, compared against the tick passed to dueDeliveries.
	 */
	private static final Codec<PendingDelivery> PENDING_DELIVERY_CODEC = RecordCodecBuilder.create(i -> i.group(
			Codec.STRING.fieldOf("player").forGetter(PendingDelivery::player),
			Codec.STRING.fieldOf("item").forGetter(PendingDelivery::item),
			Codec.INT.fieldOf("count").forGetter(PendingDelivery::count),
			Codec.LONG.fieldOf("due_tick").forGetter(PendingDelivery::dueTick)
	).apply(i, PendingDelivery::new));

	private static final Codec<ShopCapacity> CAPACITY_CODEC = RecordCodecBuilder.create(i -> i.group(
			Codec.STRING.fieldOf("player").forGetter(ShopCapacity::player),
			Codec.INT.fieldOf("slots").forGetter(ShopCapacity::slots)
	).apply(i, ShopCapacity::new));

	/**
	 * Every field is optional with a default, so saves written before a field existed still load.
	 * A missing data_version reads as current, so it is not upgraded.
	 */
	private static final Codec<ShopData> CODEC = RecordCodecBuilder.create(i -> i.group(
			Codec.INT.optionalFieldOf("data_version", DATA_VERSION).forGetter(s -> s.dataVersion),
			DELIVERY_CODEC.listOf().optionalFieldOf("delivery_boxes", List.of()).forGetter(s -> s.deliveryBoxes),
			UNLOCK_CODEC.listOf().optionalFieldOf("catalog_unlocks", List.of()).forGetter(s -> s.catalogUnlocks),
			Codec.LONG.optionalFieldOf("rotation", 0L).forGetter(s -> s.rotation),
			CAPACITY_CODEC.listOf().optionalFieldOf("shop_capacities", List.of()).forGetter(s -> s.shopCapacities),
			PENDING_DELIVERY_CODEC.listOf().optionalFieldOf("pending_deliveries", List.of()).forGetter(s -> s.pendingDeliveries)
	).apply(i, (version, boxes, unlocks, rotation, capacities, deliveries) -> new ShopData(version,
			boxes, unlocks, rotation, capacities, deliveries)));

	/**
	 * ShopData::new builds the empty state for a world with no saved entry, and CODEC reads an
	 * existing one.
	 */
	private static final SavedDataType<ShopData> TYPE = new SavedDataType<>(SanctuaryMod.id(SAVE_KEY),
			ShopData::new, CODEC, null);

	/**
	 * deliveryBoxes keeps one row per dimension and position, because registration removes any
	 * earlier row first.
	 */
	private final List<DeliveryAddress> deliveryBoxes;
	private final List<CatalogUnlock> catalogUnlocks;
	/**
	 * Loaded data may hold several rows for one player. offerSlots therefore takes the maximum,
	 * and upgradeOfferSlots collapses them to one row.
	 */
	private final List<ShopCapacity> shopCapacities;
	private final List<PendingDelivery> pendingDeliveries;
	private int dataVersion;
	private long rotation;

	public ShopData() {
		this(DATA_VERSION, List.of(), List.of(), 0L, List.of(), List.of());
	}

	/**
	 * Lists are copied into ArrayLists so codec-supplied lists can be mutated, and null counts as
	 * empty. A negative rotation is raised to 0.
	 */
	private ShopData(final int dataVersion, final List<DeliveryAddress> boxes, final List<CatalogUnlock> unlocks,
			final long rotation, final List<ShopCapacity> capacities, final List<PendingDelivery> pendingDeliveries) {
		this.dataVersion = dataVersion;
		this.deliveryBoxes = new ArrayList<>(boxes == null ? List.of() : boxes);
		this.catalogUnlocks = new ArrayList<>(unlocks == null ? List.of() : unlocks);
		this.shopCapacities = new ArrayList<>(capacities == null ? List.of() : capacities);
		this.pendingDeliveries = new ArrayList<>(pendingDeliveries == null ? List.of() : pendingDeliveries);
		this.rotation = Math.max(0L, rotation);
	}

	public static ShopData get(final MinecraftServer server) {
		final ServerLevel overworld = server.getLevel(Level.OVERWORLD);
		if (overworld == null) throw new IllegalStateException("Overworld unavailable for Shop data");
		// computeIfAbsent either decodes the stored entry or creates a fresh one through TYPE.
		final ShopData data = overworld.getDataStorage().computeIfAbsent(TYPE);
		if (data.dataVersion < DATA_VERSION) {
			data.dataVersion = DATA_VERSION;
			data.setDirty();
		}
		return data;
	}

	public void registerDeliveryBox(final ServerLevel level, final BlockPos pos, final UUID owner) {
		// Removing first makes re-registering a position replace its owner instead of adding a
		// duplicate row.
		removeDeliveryBox(level, pos);
		deliveryBoxes.add(new DeliveryAddress(dimension(level), pos.asLong(), owner.toString()));
		setDirty();
	}

	public void removeDeliveryBox(final ServerLevel level, final BlockPos pos) {
		final String dimension = dimension(level);
		// Only dimension and position are compared, so whichever owner holds the row, it is
		// removed.
		if (deliveryBoxes.removeIf(address -> address.dimension.equals(dimension)
				&& address.pos == pos.asLong())) setDirty();
	}

	/**
	 * Distance is squared Euclidean, not per-axis. With radius 16 the limit is 256, so a box at
	 * offset (10, 10, 10) has distance 300 and is skipped. On equal distances the
	 * earlier-registered box wins, because only a strictly smaller distance replaces it.
	 */
	public Optional<DeliveryBoxBlockEntity> nearestDeliveryBox(final ServerLevel level, final BlockPos origin,
			final UUID owner, final int radius) {
		final String dimension = dimension(level);
		final String ownerId = owner.toString();
		// Squaring in long keeps a large radius from overflowing int.
		final long maximum = (long) radius * radius;
		long nearestDistance = Long.MAX_VALUE;
		DeliveryBoxBlockEntity nearest = null;
		boolean changed = false;
		final Iterator<DeliveryAddress> iterator = deliveryBoxes.iterator();
		while (iterator.hasNext()) {
			final DeliveryAddress address = iterator.next();
			if (!address.dimension.equals(dimension) || !address.owner.equals(ownerId)) continue;
			final BlockPos pos = BlockPos.of(address.pos);
			final long dx = pos.getX() - origin.getX();
			final long dy = pos.getY() - origin.getY();
			final long dz = pos.getZ() - origin.getZ();
			final long distance = dx * dx + dy * dy + dz * dz;
			// Unloaded positions are skipped but kept, since their block entity cannot be checked.
			if (distance > maximum || !level.isLoaded(pos)) continue;
			if (level.getBlockEntity(pos) instanceof DeliveryBoxBlockEntity box && owner.equals(box.owner())) {
				if (distance < nearestDistance) {
					nearestDistance = distance;
					nearest = box;
				}
			} else {
				// A loaded position with no box, or a box now owned by someone else, is treated as
				// stale and dropped.
				iterator.remove();
				changed = true;
			}
		}
		if (changed) setDirty();
		return Optional.ofNullable(nearest);
	}

	/** Finds the owner's loaded box in any world, dropping stale registry rows on the way. */
	public Optional<DeliveryDestination> loadedDeliveryBox(final MinecraftServer server, final UUID owner) {
		return loadedDeliveryBox(server, owner, level -> true);
	}

	/** Finds the owner's loaded box inside worlds currently allowed by the caller. */
	public Optional<DeliveryDestination> loadedDeliveryBox(final MinecraftServer server, final UUID owner,
			final Predicate<ServerLevel> allowedLevel) {
		// This returns the first valid box in registration order, not the nearest one.
		final String ownerId = owner.toString();
		boolean changed = false;
		final Iterator<DeliveryAddress> iterator = deliveryBoxes.iterator();
		while (iterator.hasNext()) {
			final DeliveryAddress address = iterator.next();
			if (!address.owner.equals(ownerId)) continue;
			ServerLevel level = null;
			for (ServerLevel candidate : server.getAllLevels()) {
				if (dimension(candidate).equals(address.dimension)) {
					level = candidate;
					break;
				}
			}
			// Rows for a dimension with no current level, or one the predicate rejects, are
			// skipped and kept. A null predicate therefore finds nothing.
			if (level == null || allowedLevel == null || !allowedLevel.test(level)) continue;
			final BlockPos pos = BlockPos.of(address.pos);
			if (!level.isLoaded(pos)) continue;
			if (level.getBlockEntity(pos) instanceof DeliveryBoxBlockEntity box
					&& owner.equals(box.owner())) {
				// Stale rows already deleted before the hit must still be saved.
				if (changed) setDirty();
				return Optional.of(new DeliveryDestination(level, box));
			}
			iterator.remove();
			changed = true;
		}
		if (changed) setDirty();
		return Optional.empty();
	}

	/** Queues a durable item parcel. */
	public void queueDelivery(final UUID player, final String itemId, final int count, final long dueTick) {
		if (itemId == null || itemId.isBlank() || count <= 0) throw new IllegalArgumentException("Invalid Shop parcel");
		// count must be positive and the id non-blank. A negative due tick becomes 0, so the
		// parcel is due on the next check.
		pendingDeliveries.add(new PendingDelivery(player.toString(), itemId, count, Math.max(0L, dueTick)));
		setDirty();
	}

	public List<PendingDelivery> dueDeliveries(final long gameTick) {
		// This returns a snapshot without removing anything. Entries reappear on every call until
		// completeDelivery removes them.
		return pendingDeliveries.stream().filter(delivery -> delivery.dueTick <= gameTick).toList();
	}

	public boolean completeDelivery(final PendingDelivery delivery) {
		// Records compare by value, so with two identical parcels this removes just one of them.
		final boolean changed = pendingDeliveries.remove(delivery);
		if (changed) setDirty();
		return changed;
	}

	public int pendingDeliveryCount(final UUID player) {
		final String playerId = player.toString();
		// Not-yet-due parcels are counted too.
		return (int) pendingDeliveries.stream()
				.filter(delivery -> delivery.player.equals(playerId))
				.count();
	}

	/** Returns false when the player already owns this display offer. */
	public boolean unlock(final UUID player, final String itemId) {
		// The check keeps at most one unlock row per player and item.
		if (isUnlocked(player, itemId)) return false;
		catalogUnlocks.add(new CatalogUnlock(player.toString(), itemId));
		setDirty();
		return true;
	}

	public boolean isUnlocked(final UUID player, final String itemId) {
		final String id = player.toString();
		return catalogUnlocks.stream().anyMatch(entry -> entry.player.equals(id)
				&& entry.item.equals(itemId));
	}

	public List<String> catalog(final UUID player) {
		final String id = player.toString();
		// Duplicates that came from loaded data are collapsed, and ids are returned sorted.
		return catalogUnlocks.stream()
				.filter(entry -> entry.player.equals(id))
				.map(CatalogUnlock::item)
				.distinct()
				.sorted()
				.toList();
	}

	public int offerSlots(final UUID player) {
		final String id = player.toString();
		// Each stored value is clamped before taking the maximum, so a stored 12 reads as 9. A
		// player with no row reads as INITIAL_SLOTS.
		return shopCapacities.stream()
				.filter(entry -> entry.player.equals(id))
				.mapToInt(ShopCapacity::slots)
				.map(ShopProgression::clampSlots)
				.max()
				.orElse(ShopProgression.INITIAL_SLOTS);
	}

	/** Adds exactly one display slot and returns the new total. */
	public int upgradeOfferSlots(final UUID player) {
		final int current = offerSlots(player);
		// At the maximum, the current value is returned without marking dirty.
		if (current >= ShopProgression.MAXIMUM_SLOTS) return current;
		final String id = player.toString();
		shopCapacities.removeIf(entry -> entry.player.equals(id));
		// For example, current 3 stores one row of 4 and returns 4.
		shopCapacities.add(new ShopCapacity(id, current + 1));
		setDirty();
		return current + 1;
	}

	public long rotation() { return rotation; }

	/** Advances the rotation counter used to seed the flash offers. */
	public void reroll() {
		// Wrapping to 0 instead of overflowing keeps the counter non-negative, matching the
		// constructor's rule.
		rotation = rotation == Long.MAX_VALUE ? 0L : rotation + 1L;
		setDirty();
	}

	public boolean clearCatalog(final UUID player) {
		final String id = player.toString();
		// Only unlocks are cleared, and purchased slot counts remain.
		final boolean changed = catalogUnlocks.removeIf(entry -> entry.player.equals(id));
		if (changed) setDirty();
		return changed;
	}

	/**
	 * The identifier's namespace:path string is the key that every stored row is compared against.
	 */
	private static String dimension(final ServerLevel level) { return level.dimension().identifier().toString(); }

	private record DeliveryAddress(String dimension, long pos, String owner) {}

	private record CatalogUnlock(String player, String item) {}

	private record ShopCapacity(String player, int slots) {}

	public record PendingDelivery(String player, String item, int count, long dueTick) {
		/**
		 * This throws if the stored player string is not a valid UUID.
		 */
		public UUID playerId() { return UUID.fromString(player); }
	}

	public record DeliveryDestination(ServerLevel level, DeliveryBoxBlockEntity box) {}
}
