/*
 * Sums and withdraws a player's holdings of one item from providers registered under unique
 * identifiers, outside the player's own stacks. Registration is synchronized on the class.
 * Counting and removal walk a fresh copy of the providers in registration order, so they run
 * without holding the lock. Removal drains each provider in turn until the amount is met.
 */
package fr.zalvilio.sanctuary26.sanctuary.api.inventory;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;

/** Registry of read/write sources for an item currency held outside the player stacks. */
public final class SanctuaryCurrencyStorage {
	private static final Map<Identifier, Provider> PROVIDERS = new LinkedHashMap<>();

	private SanctuaryCurrencyStorage() {}

	public static synchronized void register(Identifier id, Provider provider) {
		Objects.requireNonNull(id, "id");
		Objects.requireNonNull(provider, "provider");
		if (PROVIDERS.putIfAbsent(id, provider) != null) {
			throw new IllegalStateException("Currency storage provider already registered: " + id);
		}
	}

	public static int countAdditional(ServerPlayer player, Item item) {
		if (player == null || item == null) return 0;
		long total = 0L;
		for (Provider provider : snapshot()) {
			total += Math.max(0, provider.count(player, item));
			// Saturates instead of wrapping. Providers reporting 2,000,000,000 and 500,000,000
			// reach 2,500,000,000 in the long, so Integer.MAX_VALUE is returned and no later
			// provider is asked.
			if (total >= Integer.MAX_VALUE) return Integer.MAX_VALUE;
		}
		return (int) total;
	}

	public static int removeAdditional(ServerPlayer player, Item item, int amount) {
		if (player == null || item == null || amount <= 0) return 0;
		int remaining = amount;
		for (Provider provider : snapshot()) {
			if (remaining <= 0) break;
			// The clamp stops a provider from reporting a negative removal or more than was asked.
			// For amount 10, if the first gives 4 and the second claims 9 of the remaining 6, that
			// counts as 6 and the method returns 10.
			int removed = Math.clamp(provider.remove(player, item, remaining), 0, remaining);
			remaining -= removed;
		}
		return amount - remaining;
	}

	private static synchronized List<Provider> snapshot() {
		return List.copyOf(PROVIDERS.values());
	}

	public interface Provider {
		int count(ServerPlayer player, Item item);
		int remove(ServerPlayer player, Item item, int amount);
	}
}
