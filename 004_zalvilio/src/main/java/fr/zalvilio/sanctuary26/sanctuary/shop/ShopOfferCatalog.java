/*
 * Holds the single registered offer provider and caches its validated offer list, sorted by item
 * id. From that list it picks a Flash selection that stays fixed for each one-hour wall-clock
 * window. The seed mixes the server identity, the window index and the ShopData reroll counter, so
 * a reroll or a new hour changes the picks. Each picked offer's ruby and sapphire prices are then
 * scaled by a per-item percentage drawn from the same seed.
 */
package fr.zalvilio.sanctuary26.sanctuary.shop;

import fr.zalvilio.sanctuary26.sanctuary.api.server.SanctuaryServerIdentity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Random;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

public final class ShopOfferCatalog {
	private static final long SHUFFLE_SALT = 0x5a0f26a2L;
	/**
	 * 3,600,000 ms is one hour.
	 */
	public static final long FLASH_PERIOD_MILLIS = 3_600_000L;
	/**
	 * Ruby scale is 75 + nextInt(61), which gives 75..135 percent. Sapphire scale is 85 +
	 * nextInt(36), which gives 85..120 percent.
	 */
	private static final int MINIMUM_RUBY_PERCENT = 75;
	private static final int RUBY_PERCENT_SPREAD = 61;
	private static final int MINIMUM_SAPPHIRE_PERCENT = 85;
	private static final int SAPPHIRE_PERCENT_SPREAD = 36;

	/**
	 * Both fields are volatile so unsynchronized readers see the latest provider and cache.
	 * Registering writes null to the cache so it is rebuilt from the provider.
	 */
	private static volatile ShopCatalogProvider provider;
	private static volatile List<ShopOffer> all;

	private ShopOfferCatalog() {}

	/** Registers the single catalogue provider and clears the cached offers. */
	public static synchronized void registerProvider(final ShopCatalogProvider value) {
		Objects.requireNonNull(value, "value");
		// Registering the same instance again is allowed and only resets the cache.
		if (provider != null && provider != value) {
			throw new IllegalStateException("A Shop catalogue provider is already registered");
		}
		if (value.dailyOfferCount() < 1 || value.dailyOfferCount() > 64) {
			throw new IllegalArgumentException("Daily Shop offer count must be between 1 and 64");
		}
		provider = value;
		all = null;
	}

	public static long day(final MinecraftServer server) {
		final ServerLevel overworld = server.getLevel(Level.OVERWORLD);
		// One game day is 24,000 ticks. A missing overworld reads as day 0.
		return overworld == null ? 0L : Math.max(0L, overworld.getLevelData().getGameTime() / 24_000L);
	}

	/** Returns the current Flash selection. */
	public static List<ShopOffer> dailyOffers(final MinecraftServer server) {
		return flashOffers(server, System.currentTimeMillis());
	}

	/** Picks the current hourly Flash selection and scales its prices. */
	public static List<ShopOffer> flashOffers(final MinecraftServer server) {
		return flashOffers(server, System.currentTimeMillis());
	}

	static List<ShopOffer> flashOffers(final MinecraftServer server, final long nowMillis) {
		final long window = flashWindow(nowMillis);
		final UUID identity = SanctuaryServerIdentity.get(server);
		final long seed = identity.getMostSignificantBits()
				^ identity.getLeastSignificantBits()
				^ Long.rotateLeft(window, 21)
				^ Long.rotateLeft(ShopData.get(server).rotation(), 39)
				^ SHUFFLE_SALT;
		final ShopCatalogProvider currentProvider = provider;
		// Unavailable items are filtered out before shuffling, so they never use up a Flash slot.
		// The sorted source order makes the shuffle repeatable for a given seed.
		final List<ShopOffer> shuffled = new ArrayList<>(allOffers().stream()
				.filter(offer -> currentProvider != null
						&& currentProvider.isAvailable(server, offer.itemId()))
				.toList());
		Collections.shuffle(shuffled, new Random(seed));
		final int offerCount = provider == null ? 0 : provider.dailyOfferCount();
		// If fewer offers are available than the daily count, all of them are shown.
		return shuffled.subList(0, Math.min(offerCount, shuffled.size())).stream()
				.map(offer -> flashPrice(offer, seed)).toList();
	}

	public static long flashEndsAtEpochMillis() {
		return flashEndsAtEpochMillis(System.currentTimeMillis());
	}

	static long flashEndsAtEpochMillis(final long nowMillis) {
		// This is the start of the next window. For example, now = 5,400,000 is window 1, which
		// ends at 7,200,000. The multiplyExact call throws on overflow.
		return Math.multiplyExact(flashWindow(nowMillis) + 1L, FLASH_PERIOD_MILLIS);
	}

	private static long flashWindow(final long nowMillis) {
		// A negative clock value is treated as 0, which is window 0.
		return Math.floorDiv(Math.max(0L, nowMillis), FLASH_PERIOD_MILLIS);
	}

	private static ShopOffer flashPrice(final ShopOffer base, final long windowSeed) {
		// Seeding per item keeps an item's price independent of its shuffle position, so the same
		// item has the same price throughout a window.
		final long itemSeed = windowSeed ^ ((long) base.itemId().hashCode() * 0x9e3779b97f4a7c15L);
		final Random random = new Random(itemSeed);
		final int rubyPercent = MINIMUM_RUBY_PERCENT + random.nextInt(RUBY_PERCENT_SPREAD);
		final int sapphirePercent = MINIMUM_SAPPHIRE_PERCENT + random.nextInt(SAPPHIRE_PERCENT_SPREAD);
		return new ShopOffer(base.itemId(), base.count(),
				scaled(base.rubyPrice(), rubyPercent),
				scaled(base.sapphireCost(), sapphirePercent));
	}

	private static int scaled(final int base, final int percent) {
		// Half-up rounding gives base 7 at 75% as (525 + 50) / 100 = 5. The result is capped at
		// Integer.MAX_VALUE and floored at 1.
		return Math.max(1, Math.toIntExact(Math.min(Integer.MAX_VALUE,
				((long) base * percent + 50L) / 100L)));
	}

	/**
	 * This lookup ignores availability. The server overload below adds that check.
	 */
	public static ShopOffer find(final String itemId) {
		return allOffers().stream().filter(offer -> offer.itemId().equals(itemId))
				.findFirst().orElse(null);
	}

	public static ShopOffer find(final MinecraftServer server, final String itemId) {
		final ShopCatalogProvider currentProvider = provider;
		return currentProvider != null && currentProvider.isAvailable(server, itemId)
				? find(itemId) : null;
	}

	public static boolean isDaily(final MinecraftServer server, final String itemId) {
		// Each call rebuilds the whole Flash selection.
		return dailyOffers(server).stream().anyMatch(offer -> offer.itemId().equals(itemId));
	}

	public static List<ShopOffer> allOffers() {
		final List<ShopOffer> cached = all;
		if (cached != null) return cached;
		final ShopCatalogProvider currentProvider = provider;
		if (currentProvider == null) return List.of();
		final List<ShopOffer> generated = new ArrayList<>(currentProvider.allOffers());
		// Offers are sorted before validation so the cached order, and with it the shuffle input,
		// does not depend on the provider's ordering.
		generated.sort(Comparator.comparing(ShopOffer::itemId));
		final HashSet<String> ids = new HashSet<>();
		for (ShopOffer offer : generated) {
			// Every offer must have a unique non-null id, an item, and a count and both prices of
			// at least 1. Otherwise the whole list is rejected and nothing is cached.
			if (offer == null || offer.itemId() == null || !ids.add(offer.itemId())
					|| offer.item() == null || offer.count() < 1
					|| offer.rubyPrice() < 1 || offer.sapphireCost() < 1) {
				throw new IllegalStateException("Only Fun supplied an invalid or duplicate Shop offer: " + offer);
			}
		}
		all = List.copyOf(generated);
		return all;
	}
}
