/*
 * Keeps a shared registry of ranking metrics and sends counting and snapshot requests to the
 * per-server SanctuaryRankingData. initialize hooks server start and player join, which import
 * vanilla statistics, refresh names and record online players' vanilla-backed values. increment
 * and snapshot both resolve the metric first: registered ids and ids that VanillaRankingMetric can
 * parse are accepted, and the parsed ones are registered lazily. snapshot falls back to the
 * play-time default for unknown ids.
 */
package fr.zalvilio.sanctuary26.sanctuary.api.ranking;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

/**
 * Entry point of Sanctuary ranking.
 */
public final class SanctuaryRankingApi {
	/**
	 * Registry keyed by id; register keeps the first descriptor, and metric() adds vanilla
	 * descriptors the first time they are looked up.
	 */
	private static final Map<Identifier, RankingMetric> METRICS = new ConcurrentHashMap<>();
	private static final RankingMetric DEFAULT_METRIC =
			VanillaRankingMetric.descriptor(VanillaRankingMetric.playTimeId());
	/**
	 * Guards initialize, so the default metric and both event listeners are added only once.
	 */
	private static boolean initialized;

	private SanctuaryRankingApi() {
	}

	public static void initialize() {
		if (initialized) {
			return;
		}
		initialized = true;
		register(DEFAULT_METRIC);

		// On each server start, vanilla stats are imported first, and cached names are resolved
		// after that.
		ServerLifecycleEvents.SERVER_STARTED.register(server -> {
			final SanctuaryRankingData data = SanctuaryRankingData.get(server);
			data.importVanillaStats(server);
			data.resolveCachedNames(server);
		});

		// On join, the player's current name is recorded, then every registered metric is observed
		// for all online players, not only the one joining.
		ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
			final SanctuaryRankingData data = SanctuaryRankingData.get(server);
			data.updateName(handler.player.getUUID(), handler.player.getGameProfile().name());
			synchronizeObserved(server, METRICS.keySet());
		});
	}

	/**
	 * Registering an equal descriptor again returns the stored one; a different descriptor under
	 * the same id throws IllegalStateException.
	 */
	public static RankingMetric register(RankingMetric metric) {
		final RankingMetric previous = METRICS.putIfAbsent(metric.id(), metric);
		if (previous != null && !previous.equals(metric)) {
			throw new IllegalStateException("Ranking metric already registered with another contract: " + metric.id());
		}

		return previous == null ? metric : previous;
	}

	public static RankingMetric defaultMetric() {
		return DEFAULT_METRIC;
	}

	public static Optional<RankingMetric> metric(Identifier id) {
		final RankingMetric registered = METRICS.get(id);
		if (registered != null) {
			return Optional.of(registered);
		}

		// Unregistered ids are accepted only if VanillaRankingMetric.parse recognizes them. The
		// new descriptor is cached with putIfAbsent, which keeps an entry stored first by another
		// caller, but this call still returns the descriptor it built.
		return VanillaRankingMetric.parse(id).map(source -> {
			final RankingMetric descriptor = VanillaRankingMetric.descriptor(id);
			METRICS.putIfAbsent(id, descriptor);
			return descriptor;
		});
	}

	/**
	 * Each returned metric is registered, so a conflicting descriptor for an id already in the
	 * registry throws here.
	 */
	public static List<RankingMetric> itemMetrics(ItemStack icon) {
		final List<RankingMetric> metrics = VanillaRankingMetric.itemMetrics(icon);
		metrics.forEach(SanctuaryRankingApi::register);
		return metrics;
	}

	public static List<RankingMetric> configurableMetrics() {
		return VanillaRankingMetric.configurableMetrics(METRICS.values());
	}

	public static boolean isConfigurableMetric(Identifier id) {
		return id != null && (METRICS.containsKey(id) || VanillaRankingMetric.isAvailable(id));
	}

	public static Component displayName(RankingMetric metric, ItemStack icon) {
		return VanillaRankingMetric.displayName(metric, icon);
	}

	public static Component displayName(RankingMetric metric) {
		return VanillaRankingMetric.displayName(metric, ItemStack.EMPTY);
	}

	public static boolean eligible(ServerPlayer player) {
		return isRealOnlinePlayer(player)
				&& !player.isCreative()
				&& !player.isSpectator();
	}

	/**
	 * Does nothing for ineligible players, amounts of zero or less, and ids that are neither
	 * registered nor parseable as vanilla metrics.
	 */
	public static void increment(ServerPlayer player, Identifier metricId, long amount) {
		if (!eligible(player) || amount <= 0L || metric(metricId).isEmpty()) {
			return;
		}

		SanctuaryRankingData.get(player.level().getServer()).increment(
				player.getUUID(),
				player.getGameProfile().name(),
				metricId,
				amount
		);
	}

	public static RankingSnapshot snapshot(MinecraftServer server, Identifier metricId, UUID ownerId) {
		// Unknown ids fall back to play time, and the chosen metric's vanilla values are refreshed
		// for online players before the data is read.
		final RankingMetric metric = metric(metricId).orElse(DEFAULT_METRIC);
		synchronizeObserved(server, List.of(metric.id()));
		return SanctuaryRankingData.get(server).snapshot(metric, ownerId);
	}

	public static void synchronizeObserved(MinecraftServer server, Collection<Identifier> metricIds) {
		if (server == null || metricIds == null || metricIds.isEmpty()) {
			return;
		}

		final SanctuaryRankingData data = SanctuaryRankingData.get(server);
		for (ServerPlayer player : server.getPlayerList().getPlayers()) {
			for (Identifier metricId : metricIds) {
				// Ids without a vanilla source are skipped, so custom metrics are never changed
				// here; ineligible players are still observed, with their eligibility passed
				// along.
				final VanillaRankingMetric.Source source = VanillaRankingMetric.parse(metricId).orElse(null);
				if (source == null) {
					continue;
				}
				data.observeVanilla(
						player.getUUID(),
						player.getGameProfile().name(),
						metricId,
						VanillaRankingMetric.read(player, source),
						eligible(player)
				);
			}
		}
	}

	/** Rejects subclasses of ServerPlayer and instances not currently in the server's player list. */
	private static boolean isRealOnlinePlayer(ServerPlayer player) {
		return player != null
				&& player.getClass() == ServerPlayer.class
				&& player.level().getServer().getPlayerList().getPlayer(player.getUUID()) == player;
	}
}
