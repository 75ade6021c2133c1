/*
 * Records player discoveries (dimension, biome, chunk, advancement and external events) into the
 * world's SanctuaryData, awards Stardust by the rules, and sells stat ranks and unlocks for
 * experience levels. After initialize, an end-of-tick handler runs track,
 * SanctuaryStatEffects.apply and, when something changed, a client sync for each online player
 * once per interval. Mutators follow the same order: read the player's progress from
 * SanctuaryData, change it, call markChanged, then sync so the client sees the new state. Newly
 * recorded markers go through complete, which credits Stardust, records a global first and fires
 * the RECORDED event. The tick counter and initialized flag are static state shared by all servers
 * in the process.
 */
package fr.zalvilio.sanctuary26.sanctuary.progression;

import fr.zalvilio.sanctuary26.sanctuary.SanctuaryMod;
import fr.zalvilio.sanctuary26.sanctuary.data.SanctuaryData;
import fr.zalvilio.sanctuary26.sanctuary.network.PurchaseProgressionPayload;
import fr.zalvilio.sanctuary26.sanctuary.network.SanctuaryNetworking;

import java.time.Instant;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

/**
 * Persistent progression authority for Sanctuary-prefixed data. Ambient tracking is bounded to
 * once every {@value #TRACK_INTERVAL_TICKS} server ticks.
 */
public final class SanctuaryProgressionService {
	/**
	 * Ticks between tracking passes; at the standard 20 ticks per second this is one pass per
	 * second.
	 */
	private static final int TRACK_INTERVAL_TICKS = 20;
	/**
	 * One counter for all players, so every online player is tracked in the same tick.
	 */
	private static int tickCounter;
	private static boolean initialized;

	private SanctuaryProgressionService() {
	}

	public static void initialize() {
		// Guards against registering the tick handler twice, which would run two tracking passes
		// per interval.
		if (initialized) {
			return;
		}
		initialized = true;
		SanctuaryStatEffects.initialize();
		ServerTickEvents.END_SERVER_TICK.register(SanctuaryProgressionService::tick);
	}

	private static void tick(final MinecraftServer server) {
		// Pre-increment makes the counter reach 20 on the twentieth call; that call passes the
		// check and resets the counter to 0, so passes fall on ticks 20, 40, 60 and so on.
		if (++tickCounter < TRACK_INTERVAL_TICKS) {
			return;
		}
		tickCounter = 0;
		for (final ServerPlayer player : server.getPlayerList().getPlayers()) {
			final boolean changed = track(player);
			// Effects are reapplied on every pass, not only on change, so the profile cache stays
			// current for this player object.
			SanctuaryStatEffects.apply(player);
			if (changed) {
				// Sync is sent only when track reported a new discovery, which keeps network
				// traffic down.
				SanctuaryNetworking.sync(player);
			}
		}
	}

	public static void join(final ServerPlayer player) {
		// Unlike the tick, a join always syncs, so the client receives its full state even when
		// nothing new was discovered.
		track(player);
		SanctuaryStatEffects.apply(player);
		SanctuaryNetworking.sync(player);
	}

	/**
	 * Returns true if a new dimension, biome, chunk or advancement was recorded; touch and
	 * markChanged run on every call whatever the result.
	 */
	public static boolean track(final ServerPlayer player) {
		final SanctuaryData data = SanctuaryData.get(player.level().getServer());
		final SanctuaryPlayerProgress progress = data.player(player.getUUID());
		progress.touch();
		boolean changed = false;

		// Rules are ints where non-zero means on; chunk tracking is nested here, so turning
		// exploration off also stops chunk tracking.
		if (data.rule(SanctuaryRule.TRACK_EXPLORATION) != 0) {
			final var dimension = player.level().dimension().identifier().toString();
			// The reward is fixed before knowing whether the discovery is new; discoverDimension
			// decides, and only a true result credits it through complete.
			final int dimensionReward = reward(data, SanctuaryRule.STARDUST_PER_DIMENSION);
			final ProgressMarker dimensionMarker = ProgressMarker.located(
					DiscoveryKind.DIMENSION, dimension, player, dimensionReward, "sanctuary");
			if (progress.discoverDimension(dimension, dimensionMarker)) {
				complete(data, progress, player, dimensionMarker);
				changed = true;
			}
			// An unkeyed biome holder yields an empty id, and such biomes are skipped.
			final var biome = player.level().getBiome(player.blockPosition()).unwrapKey()
					.map(key -> key.identifier().toString()).orElse("");
			if (!biome.isEmpty()) {
				final int biomeReward = reward(data, SanctuaryRule.STARDUST_PER_BIOME);
				final ProgressMarker biomeMarker = ProgressMarker.located(
						DiscoveryKind.BIOME, biome, player, biomeReward, "sanctuary");
				if (progress.discoverBiome(biome, biomeMarker)) {
					complete(data, progress, player, biomeMarker);
					changed = true;
				}
			}
			if (data.rule(SanctuaryRule.TRACK_CHUNKS) != 0) {
				// The key is dimension, then '@', then chunk x and z, for example
				// "minecraft:overworld@3,-7"; chunks only flip changed and earn no Stardust or
				// event.
				final String chunk = dimension + "@" + player.chunkPosition().x() + "," + player.chunkPosition().z();
				changed |= progress.discoverChunk(chunk);
			}
		}
		// Advancement tracking is independent of the exploration rule.
		if (data.rule(SanctuaryRule.TRACK_ADVANCEMENT_LOCATIONS) != 0) {
			changed |= trackAdvancements(player, data, progress);
		}
		data.markChanged();
		return changed;
	}

	private static boolean trackAdvancements(
			final ServerPlayer player,
			final SanctuaryData data,
			final SanctuaryPlayerProgress progress) {
		// Only advancements with a display entry that this player has fully completed are
		// considered.
		final List<AdvancementHolder> completed = player.level().getServer().getAdvancements().getAllAdvancements().stream()
				.filter(holder -> holder.value().display().isPresent())
				.filter(holder -> player.getAdvancements().getOrStartProgress(holder).isDone())
				.toList();
		// On the first pass, completed advancements are imported as markers without calling
		// complete, so they give no Stardust or event; it returns true even for an empty list
		// because the baseline flag itself changed.
		if (!progress.advancementBaselineInitialized()) {
			for (final AdvancementHolder holder : completed) {
				final String id = holder.id().toString();
				progress.recordMarker(ProgressMarker.importedAdvancement(id, player.level().getGameTime()));
			}
			progress.initializeAdvancementBaseline();
			return true;
		}

		boolean changed = false;
		for (final AdvancementHolder holder : completed) {
			final String id = holder.id().toString();
			// Builds the same kind-colon-id key that hasMarker looks up, so already-known
			// advancements are skipped before a marker is created.
			final String key = DiscoveryKind.ADVANCEMENT.serializedName() + ":" + id;
			if (progress.hasMarker(key)) {
				continue;
			}
			final int advancementReward = reward(data, SanctuaryRule.STARDUST_PER_ADVANCEMENT);
			final ProgressMarker marker = ProgressMarker.located(
					DiscoveryKind.ADVANCEMENT, id, player, advancementReward, "sanctuary");
			if (progress.recordMarker(marker)) {
				complete(data, progress, player, marker);
				changed = true;
			}
		}
		return changed;
	}

	/**
	 * The reward is 0 when Stardust is disabled, and negative amounts are raised to 0 (for example
	 * -5 becomes 0); a marker already recorded returns false and credits nothing.
	 */
	public static boolean recordExternal(
			final ServerPlayer player,
			final Identifier eventId,
			final int stardust,
			final String source) {
		final SanctuaryData data = SanctuaryData.get(player.level().getServer());
		final SanctuaryPlayerProgress progress = data.player(player.getUUID());
		final int reward = data.rule(SanctuaryRule.STARDUST_ENABLED) == 0 ? 0 : Math.max(0, stardust);
		final ProgressMarker marker = ProgressMarker.located(
				DiscoveryKind.EXTERNAL, eventId.toString(), player, reward, source);
		if (!progress.recordMarker(marker)) {
			return false;
		}
		complete(data, progress, player, marker);
		data.markChanged();
		SanctuaryNetworking.sync(player);
		return true;
	}

	/** Records an external marker for a player by id at a given location, syncing them if online. */
	public static boolean recordExternalAt(
			final MinecraftServer server,
			final UUID playerId,
			final Identifier eventId,
			final ResourceKey<Level> dimension,
			final BlockPos pos,
			final long gameTime,
			final String source) {
		// Works by UUID, so offline players can be credited; the marker is built directly with 0
		// Stardust and does not go through complete, so no Stardust is added.
		final SanctuaryData data = SanctuaryData.get(server);
		final SanctuaryPlayerProgress progress = data.player(playerId);
		final ProgressMarker marker = new ProgressMarker(
				DiscoveryKind.EXTERNAL.serializedName(), eventId.toString(), dimension.identifier().toString(),
				pos.getX(), pos.getY(), pos.getZ(), Math.max(0L, gameTime),
				Instant.now().toEpochMilli(), 0, source, true);
		if (!progress.recordMarker(marker)) {
			return false;
		}
		data.recordGlobalFirst(marker);
		data.markChanged();
		// Sync and the RECORDED event happen only when the player is online; the global first is
		// recorded either way.
		final ServerPlayer online = server.getPlayerList().getPlayer(playerId);
		if (online != null) {
			SanctuaryNetworking.sync(online);
			SanctuaryProgressionEvents.RECORDED.invoker().onRecorded(online, marker, progress.stardust());
		}
		return true;
	}

	public static SanctuaryProgressSnapshot snapshot(final ServerPlayer player) {
		return SanctuaryProgressSnapshot.create(player, SanctuaryData.get(player.level().getServer()));
	}

	public static boolean hasUnlock(final ServerPlayer player, final SanctuaryUnlock unlock) {
		return SanctuaryData.get(player.level().getServer()).player(player.getUUID()).hasUnlock(unlock);
	}

	public static int statRank(final ServerPlayer player, final SanctuaryStat stat) {
		return SanctuaryData.get(player.level().getServer()).player(player.getUUID()).statRank(stat);
	}

	/**
	 * Returns the value progress reports after setting it, which can differ from the requested
	 * value if progress adjusts it.
	 */
	public static long setStardust(final ServerPlayer player, final long value) {
		final SanctuaryData data = SanctuaryData.get(player.level().getServer());
		final long result = data.player(player.getUUID()).setStardust(value);
		data.markChanged();
		SanctuaryNetworking.sync(player);
		return result;
	}

	public static long addStardust(final ServerPlayer player, final long amount) {
		final SanctuaryData data = SanctuaryData.get(player.level().getServer());
		final long result = data.player(player.getUUID()).addStardust(amount);
		data.markChanged();
		SanctuaryNetworking.sync(player);
		return result;
	}

	/**
	 * Non-positive amounts succeed without any change or sync. With a balance of 30 and an amount
	 * of 50 it returns false and nothing is spent.
	 */
	public static boolean trySpendStardust(final ServerPlayer player, final long amount) {
		if (amount <= 0) {
			return true;
		}
		final SanctuaryData data = SanctuaryData.get(player.level().getServer());
		final SanctuaryPlayerProgress progress = data.player(player.getUUID());
		if (progress.stardust() < amount) {
			return false;
		}
		progress.addStardust(-amount);
		data.markChanged();
		SanctuaryNetworking.sync(player);
		return true;
	}

	/**
	 * Credits Stardust to a player by id, syncing them if online. Non-positive amounts only
	 * return the current balance.
	 */
	public static long creditStardust(final MinecraftServer server, final UUID playerId, final long amount) {
		if (amount <= 0) {
			return SanctuaryData.get(server).player(playerId).stardust();
		}
		final SanctuaryData data = SanctuaryData.get(server);
		final long result = data.player(playerId).addStardust(amount);
		data.markChanged();
		// Offline players get no sync here; their balance reaches the client on the unconditional
		// sync in join.
		final ServerPlayer online = server.getPlayerList().getPlayer(playerId);
		if (online != null) {
			SanctuaryNetworking.sync(online);
		}
		return result;
	}

	public static int setStage(final ServerPlayer player, final int stage) {
		final SanctuaryData data = SanctuaryData.get(player.level().getServer());
		final SanctuaryPlayerProgress progress = data.player(player.getUUID());
		progress.setStage(stage);
		data.markChanged();
		SanctuaryNetworking.sync(player);
		// Returns the stage as stored, not the requested one.
		return progress.stage();
	}

	public static int setStatRank(final ServerPlayer player, final SanctuaryStat stat, final int rank) {
		final SanctuaryData data = SanctuaryData.get(player.level().getServer());
		final int result = data.player(player.getUUID()).setStatRank(stat, rank);
		data.markChanged();
		// Effects are reapplied before the sync so the attribute changes take hold at once.
		SanctuaryStatEffects.apply(player);
		SanctuaryNetworking.sync(player);
		return result;
	}

	/**
	 * Dispatches on the kind string "stat" or "unlock"; an unknown kind or target only sends the
	 * invalid-purchase message and changes nothing.
	 */
	public static void purchase(final ServerPlayer player, final PurchaseProgressionPayload request) {
		if ("stat".equals(request.kind())) {
			final var stat = SanctuaryStat.byKey(request.target());
			if (stat == null) {
				player.sendOverlayMessage(Component.translatable(
						"message.sanctuary.progression.invalid_purchase"));
			} else {
				purchaseNextStatRank(player, stat);
			}
		} else if ("unlock".equals(request.kind())) {
			final var unlock = SanctuaryUnlock.byKey(request.target());
			if (unlock == null) {
				player.sendOverlayMessage(Component.translatable(
						"message.sanctuary.progression.invalid_purchase"));
			} else {
				purchaseUnlock(player, unlock);
			}
		} else {
			player.sendOverlayMessage(Component.translatable(
					"message.sanctuary.progression.invalid_purchase"));
		}
	}

	public static boolean purchaseNextStatRank(final ServerPlayer player, final SanctuaryStat stat) {
		final SanctuaryData data = SanctuaryData.get(player.level().getServer());
		final SanctuaryPlayerProgress progress = data.player(player.getUUID());
		// The next rank is current plus one, so a stat at rank 2 with maximum 3 targets rank 3 and
		// costs SanctuaryProgressionCosts.statRank(3) levels.
		final int targetRank = progress.statRank(stat) + 1;
		if (targetRank > stat.maxRank()) {
			player.sendOverlayMessage(Component.translatable("message.sanctuary.progression.maximum"));
			return false;
		}
		final int cost = SanctuaryProgressionCosts.statRank(targetRank);
		// Levels are taken before the rank is set, and nothing is set if payment fails.
		if (!payLevels(player, cost)) {
			return false;
		}
		progress.setStatRank(stat, targetRank);
		data.markChanged();
		SanctuaryStatEffects.apply(player);
		SanctuaryNetworking.sync(player);
		player.sendOverlayMessage(Component.translatable(
				"message.sanctuary.progression.stat_purchased",
				Component.translatable("screen.sanctuary.progression.stat." + stat.key()),
				targetRank,
				cost));
		return true;
	}

	/**
	 * Checks run in order: availability, already owned, Stardust threshold, prerequisites, then
	 * level payment, and each failure sends its own message.
	 */
	public static boolean purchaseUnlock(final ServerPlayer player, final SanctuaryUnlock unlock) {
		if (!unlock.isAvailable()) {
			player.sendOverlayMessage(Component.translatable("message.sanctuary.progression.invalid_purchase"));
			return false;
		}
		final SanctuaryData data = SanctuaryData.get(player.level().getServer());
		final SanctuaryPlayerProgress progress = data.player(player.getUUID());
		if (progress.hasUnlock(unlock)) {
			player.sendOverlayMessage(Component.translatable("message.sanctuary.progression.already_unlocked"));
			return false;
		}
		final var cost = SanctuaryProgressionCosts.unlock(unlock);
		// Stardust is compared with requiredStardust but not deducted here; only levels are paid.
		if (progress.stardust() < cost.requiredStardust()) {
			player.sendOverlayMessage(Component.translatable(
					"message.sanctuary.progression.not_enough_stardust",
					cost.requiredStardust(),
					progress.stardust()));
			return false;
		}
		for (final SanctuaryUnlock prerequisite : cost.prerequisites()) {
			if (!progress.hasUnlock(prerequisite)) {
				player.sendOverlayMessage(Component.translatable(
						"message.sanctuary.progression.requires_unlock",
						Component.translatable("screen.sanctuary.progression.unlock." + prerequisite.key())));
				return false;
			}
		}
		// Paying levels last means a failure in any earlier check costs the player nothing.
		if (!payLevels(player, cost.levels())) {
			return false;
		}
		progress.setUnlock(unlock, true);
		data.markChanged();
		SanctuaryNetworking.sync(player);
		player.sendOverlayMessage(Component.translatable(
				"message.sanctuary.progression.unlock_purchased",
				Component.translatable("screen.sanctuary.progression.unlock." + unlock.key()),
				cost.levels()));
		return true;
	}

	public static boolean trySpendLevels(final ServerPlayer player, final int cost) {
		// A negative cost is rejected, and the message shows 0 as the amount needed. At level 5
		// with cost 7 it reports 7 and 5 and returns false.
		if (cost < 0 || player.experienceLevel < cost) {
			player.sendOverlayMessage(Component.translatable(
					"message.sanctuary.progression.not_enough_xp",
					Math.max(0, cost),
					player.experienceLevel));
			return false;
		}
		player.giveExperienceLevels(-cost);
		return true;
	}

	/**
	 * Used by both purchase paths, so they share the level check and its failure message.
	 */
	private static boolean payLevels(final ServerPlayer player, final int cost) {
		return trySpendLevels(player, cost);
	}

	public static int addStatRank(final ServerPlayer player, final SanctuaryStat stat, final int ranks) {
		final SanctuaryData data = SanctuaryData.get(player.level().getServer());
		final int result = data.player(player.getUUID()).addStatRank(stat, ranks);
		data.markChanged();
		SanctuaryStatEffects.apply(player);
		SanctuaryNetworking.sync(player);
		return result;
	}

	/**
	 * markChanged runs only when the flag actually changed, but the player is synced either way.
	 */
	public static boolean setUnlock(final ServerPlayer player, final SanctuaryUnlock unlock, final boolean unlocked) {
		final SanctuaryData data = SanctuaryData.get(player.level().getServer());
		final SanctuaryPlayerProgress progress = data.player(player.getUUID());
		final boolean changed = progress.setUnlock(unlock, unlocked);
		if (changed) {
			data.markChanged();
		}
		SanctuaryNetworking.sync(player);
		return changed;
	}

	public static int setRule(final MinecraftServer server, final SanctuaryRule rule, final int value) {
		final SanctuaryData data = SanctuaryData.get(server);
		// Rules are server-wide, so every online player is resynced after the change; the returned
		// value is whatever SanctuaryData stored.
		final int result = data.setRule(rule, value);
		syncAll(server.getPlayerList().getPlayers());
		return result;
	}

	public static void syncAll(final Collection<ServerPlayer> players) {
		for (final ServerPlayer player : players) {
			SanctuaryNetworking.sync(player);
		}
	}

	/**
	 * Gives 0 whenever STARDUST_ENABLED is 0; otherwise it gives the per-kind rule, for example 2
	 * for a biome with default settings.
	 */
	private static int reward(final SanctuaryData data, final SanctuaryRule rewardRule) {
		return data.rule(SanctuaryRule.STARDUST_ENABLED) == 0 ? 0 : data.rule(rewardRule);
	}

	private static void complete(
			final SanctuaryData data,
			final SanctuaryPlayerProgress progress,
			final ServerPlayer player,
			final ProgressMarker marker) {
		// Only positive rewards touch the player and global totals; zero-reward markers are still
		// recorded as global firsts and announced.
		if (marker.stardust() > 0) {
			progress.addStardust(marker.stardust());
			data.addGlobalStardust(marker.stardust());
		}
		data.recordGlobalFirst(marker);
		data.markChanged();
		// Fired after crediting, so listeners receive the updated balance.
		SanctuaryProgressionEvents.RECORDED.invoker().onRecorded(player, marker, progress.stardust());
		SanctuaryMod.LOGGER.debug("[{}] {} recorded {}:{} (+{} Stardust).",
				"Sanctuary",
				player.getGameProfile().name(),
				marker.kind(),
				marker.id(),
				marker.stardust());
	}
}
