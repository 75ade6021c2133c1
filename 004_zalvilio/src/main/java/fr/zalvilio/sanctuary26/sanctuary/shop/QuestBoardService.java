/*
 * Runs quest boards attached to signs on the server. Each board is a record kept in QuestBoardData
 * that holds a dimension, a packed position, an owner, a tier, an optional contract, a refresh
 * time and a frozen flag, and it offers one contract at a time. initialize registers Fabric hooks.
 * Sign clicks go to handleBoard, which reserves, delivers, completes or abandons depending on the
 * claim and on sneaking. Block breaks are guarded and then drop the board, entity deaths advance
 * kill objectives, and server ticks rewrite signs, expire claims, drop boards whose sign is gone
 * and regenerate contracts. Each state change replaces the stored board, appends an audit entry
 * and rewrites the sign text, while deposits and rewards move through BlackMarketData and
 * BlackMarketService.
 */
package fr.zalvilio.sanctuary26.sanctuary.shop;

import fr.zalvilio.sanctuary26.sanctuary.api.entity.SanctuaryEntityPolicy;
import fr.zalvilio.sanctuary26.sanctuary.api.inventory.SanctuaryPlayerInventoryView;
import fr.zalvilio.sanctuary26.sanctuary.api.inventory.SanctuaryPlayerInventoryView.SlotReference;
import fr.zalvilio.sanctuary26.sanctuary.registry.SanctuaryRegistries;
import fr.zalvilio.sanctuary26.sanctuary.shop.QuestBoardData.AuditEntry;
import fr.zalvilio.sanctuary26.sanctuary.shop.QuestBoardData.Board;
import fr.zalvilio.sanctuary26.sanctuary.shop.QuestBoardData.Claim;
import fr.zalvilio.sanctuary26.sanctuary.shop.QuestBoardData.Contract;
import fr.zalvilio.sanctuary26.sanctuary.shop.QuestBoardData.Objective;
import fr.zalvilio.sanctuary26.sanctuary.shop.QuestBoardData.Reward;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.Permissions;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraft.world.level.block.entity.SignText;

public final class QuestBoardService {
	private static final long PARCEL_RETENTION_MILLIS = Duration.ofDays(21).toMillis();
	/**
	 * Holds the ids of boards whose sign text has been written since their chunk was last seen
	 * loaded. An id is dropped when the chunk is seen unloaded, when the sign can't be reached, or
	 * when the board is removed, so syncLoadedSigns writes that sign again later.
	 */
	private static final Set<String> refreshedSignLayouts = new HashSet<>();
	/**
	 * Counts server ticks toward the batched work in tick and is reset to 0 each time that batch
	 * runs, which is every 20 ticks.
	 */
	private static int tickCounter;

	/**
	 * Set by the first initialize call, so the event hooks are registered only once.
	 */
	private static boolean initialized;

	private QuestBoardService() {}

	/**
	 * Any later call returns at once, so each hook stays registered a single time.
	 */
	public static void initialize() {
		if (initialized) {
			return;
		}
		initialized = true;
		UseBlockCallback.EVENT.register((player, level, hand, hit) -> {
			// Only the main hand is handled, so the off-hand pass of the same click can't act on
			// the board a second time.
			if (hand != InteractionHand.MAIN_HAND) {
				return InteractionResult.PASS;
			}
			BlockEntity blockEntity = level.getBlockEntity(hit.getBlockPos());
			if (!(blockEntity instanceof SignBlockEntity sign)) {
				return InteractionResult.PASS;
			}
			// Board records live in server-side data, so the client simply passes.
			if (level.isClientSide()) {
				return InteractionResult.PASS;
			}
			// interact consumes the click only when the sign is a registered board, so ordinary
			// signs keep their normal behaviour.
			return player instanceof ServerPlayer serverPlayer
					? interact(serverPlayer, (ServerLevel) level, hit.getBlockPos(), sign)
					: InteractionResult.PASS;
		});
		// Returning false cancels the break. Non-sign blocks and signs without a board are
		// allowed. A board sign may be broken only by its owner or by a player with gamemaster
		// permission, and anyone else gets the protected message.
		PlayerBlockBreakEvents.BEFORE.register((level, player, pos, state, blockEntity) -> {
			if (!(level instanceof ServerLevel serverLevel) || !(blockEntity instanceof SignBlockEntity)) {
				return true;
			}
			var board = QuestBoardData.get(serverLevel.getServer())
					.boardAt(dimension(serverLevel), pos.asLong())
					.orElse(null);
			if (board == null || board.ownerId().equals(player.getUUID())) {
				return true;
			}
			if (player instanceof ServerPlayer serverPlayer && isOperator(serverPlayer)) {
				return true;
			}
			if (player instanceof ServerPlayer serverPlayer) {
				serverPlayer.sendSystemMessage(Component.translatable("message.sanctuary.quest_board.protected"));
			}
			return false;
		});
		// AFTER runs only for breaks that went through, so the board is dropped here with its
		// deposit refunded, and the breaker's UUID is recorded as the actor.
		PlayerBlockBreakEvents.AFTER.register((level, player, pos, state, blockEntity) -> {
			if (!(level instanceof ServerLevel serverLevel) || !(blockEntity instanceof SignBlockEntity)) {
				return;
			}
			QuestBoardData data = QuestBoardData.get(serverLevel.getServer());
			data.boardAt(dimension(serverLevel), pos.asLong())
					.ifPresent(board -> removeBoard(serverLevel.getServer(), data, board, player.getUUID().toString(), "sign_destroyed", true));
		});
		ServerLivingEntityEvents.AFTER_DEATH.register(QuestBoardService::afterDeath);
		ServerTickEvents.END_SERVER_TICK.register(QuestBoardService::tick);
	}

	/**
	 * Returns PASS for a sign that holds no board, so sign editing still works there; otherwise it
	 * hands the click to handleBoard and consumes it.
	 */
	private static InteractionResult interact(ServerPlayer player, ServerLevel level, BlockPos pos, SignBlockEntity sign) {
		QuestBoardData data = QuestBoardData.get(level.getServer());
		QuestBoardData.Board board = data.boardAt(dimension(level), pos.asLong()).orElse(null);
		if (board == null) {
			return InteractionResult.PASS;
		}
		handleBoard(player, level, sign, data, board);
		return InteractionResult.SUCCESS_SERVER;
	}

	/**
	 * Turns a freshly placed sign into a board only when the block's registered tier equals the
	 * requested tier. Banned players are refused with a message, and a taken position yields the
	 * "occupied" message.
	 */
	public static void activatePlacedSign(
			ServerPlayer player,
			ServerLevel level,
			BlockPos pos,
			SignBlockEntity sign,
			QuestBoardTier tier
	) {
		QuestBoardTier placedTier = SanctuaryRegistries.questBoardTier(level.getBlockState(pos).getBlock());
		if (!canActivateDedicatedSign(placedTier, tier)) {
			return;
		}
		if (BlackMarketData.get(level.getServer()).isBanned(player.getUUID())) {
			player.sendSystemMessage(Component.translatable("message.sanctuary.black_market.banned"));
			return;
		}
		if (!createBoard(player, level, pos, sign, tier)) {
			message(player, "occupied");
		}
	}

	static boolean canActivateDedicatedSign(QuestBoardTier placedTier, QuestBoardTier requestedTier) {
		// A null placedTier, meaning the block is not a quest-board sign, fails even when
		// requestedTier is also null.
		return placedTier != null && placedTier == requestedTier;
	}

	private static boolean createBoard(
			ServerPlayer player,
			ServerLevel level,
			BlockPos pos,
			SignBlockEntity sign,
			QuestBoardTier tier
	) {
		QuestBoardData data = QuestBoardData.get(level.getServer());
		// A position can hold a board or a black-market listing, but not both.
		if (data.boardAt(dimension(level), pos.asLong()).isPresent()
				|| BlackMarketData.get(level.getServer()).listingAt(dimension(level), pos.asLong()).isPresent()) {
			return false;
		}
		long now = System.currentTimeMillis();
		String id = UUID.randomUUID().toString();
		// The contract is generated at once with the new random id, and the first refresh time is
		// derived from that id and the current time.
		Contract contract = QuestBoardGenerator.generate(level.getServer(), id, tier, now);
		Board created = new Board(
				id,
				dimension(level),
				pos.asLong(),
				sign.isFacingFrontText(player),
				player.getUUID().toString(),
				tier.id(),
				Optional.of(contract),
				QuestBoardGenerator.nextRefreshAt(id, now),
				false
		);
		// Nothing is audited, written or announced unless data.add accepts the record.
		if (!data.add(created)) {
			return false;
		}
		data.audit(new AuditEntry(now, "create_board", player.getUUID().toString(), id, contract.id(), tier.id()));
		writeSign(level, sign, created);
		level.playSound(null, pos, SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.BLOCKS, 0.8F, 1.0F);
		player.sendSystemMessage(Component.translatable("message.sanctuary.quest_board.created", tier.id(), shortId(id)));
		inspect(player, created);
		return true;
	}

	/**
	 * Checks run in this order: frozen, banned, no contract (cooldown), unclaimed, claimed by
	 * someone else, objective complete, claimant sneaking, then delivery kinds. Because completion
	 * is checked before sneaking, a claimant with a finished objective collects the reward instead
	 * of abandoning.
	 */
	private static void handleBoard(ServerPlayer player, ServerLevel level, SignBlockEntity sign, QuestBoardData data, Board board) {
		if (board.frozen()) {
			message(player, "frozen");
			return;
		}
		if (BlackMarketData.get(level.getServer()).isBanned(player.getUUID())) {
			player.sendSystemMessage(Component.translatable("message.sanctuary.black_market.banned"));
			return;
		}
		Contract contract = board.contract().orElse(null);
		if (contract == null) {
			message(player, "cooldown");
			return;
		}
		Claim claim = contract.claim().orElse(null);
		if (claim == null) {
			// On an unclaimed contract, sneaking only shows the details and a plain click reserves
			// it.
			if (player.isSecondaryUseActive()) {
				inspect(player, board);
			} else {
				reserve(player, level, sign, data, board, contract);
			}
			return;
		}
		if (!claim.playerId().equals(player.getUUID())) {
			inspect(player, board);
			return;
		}
		if (contract.objective().complete()) {
			complete(player, level.getServer(), data, board, contract);
			return;
		}
		if (player.isSecondaryUseActive()) {
			abandon(player, level, sign, data, board, contract, "player_abandoned");
			return;
		}
		Objective objective = contract.objective();
		if ("deliver_exact".equals(objective.kind()) || "deliver_tag".equals(objective.kind())
				|| "pay_currency".equals(objective.kind())) {
			deliver(player, level, data, board, contract);
		} else {
			inspect(player, board);
		}
	}

	/**
	 * The mailbox check and the deposit come first. The claim's deadline is now plus the tier's
	 * reservation time, so 1,800,000 ms gives a deadline 30 minutes out, which minutes() shows as
	 * 30. If data.replace rejects the update, the deposit already taken goes straight back into
	 * the inventory.
	 */
	private static void reserve(
			ServerPlayer player,
			ServerLevel level,
			SignBlockEntity sign,
			QuestBoardData data,
			Board board,
			Contract contract
	) {
		if (!BlackMarketService.hasMailboxNear(player)) {
			message(player, "mailbox_required");
			return;
		}
		Deposit deposit = deposit(player, board.questTier());
		if (deposit == null) {
			message(player, "deposit_required");
			return;
		}
		long now = System.currentTimeMillis();
		Claim claim = new Claim(
				player.getUUID().toString(),
				player.getGameProfile().name(),
				player.getTeamColor() & 0xFFFFFF,
				now,
				now + board.questTier().reservationMillis(),
				deposit.currency,
				deposit.amount
		);
		Board updated = board.withContract(Optional.of(contract.withClaim(claim)));
		if (!data.replace(updated)) {
			refundImmediate(player, deposit);
			message(player, "already_reserved");
			return;
		}
		data.audit(new AuditEntry(
				now,
				"reserve",
				player.getUUID().toString(),
				board.id(),
				contract.id(),
				deposit.currency + ":" + deposit.amount
		));
		writeSign(level, sign, updated);
		QuestTrackerSync.sync(player);
		level.playSound(null, sign.getBlockPos(), SoundEvents.VILLAGER_YES, SoundSource.BLOCKS, 0.7F, 1.1F);
		player.sendSystemMessage(Component.translatable(
				"message.sanctuary.quest_board.reserved",
				contract.objective().required(),
				describeTarget(contract.objective()),
				minutes(board.questTier().reservationMillis())
		));
		// For pay-currency contracts the full details are shown right after reserving.
		if ("pay_currency".equals(contract.objective().kind())) {
			inspect(player, updated);
		}
	}

	/**
	 * Currency payments must cover the required count; exactly that amount is removed and added to
	 * the treasury under the target id. Item deliveries use a Matcher over the unlocked inventory
	 * rows, and the removed stacks go to casino items. When the player is short, only a message is
	 * sent and nothing is taken.
	 */
	private static void deliver(ServerPlayer player, ServerLevel level, QuestBoardData data, Board board, Contract contract) {
		Objective objective = contract.objective();
		if ("pay_currency".equals(objective.kind())) {
			Item currency = BlackMarketService.currencyItem(objective.target());
			if (currency == null || BlackMarketService.countPlayerItem(player, currency) < objective.required()) {
				message(player, "missing_delivery");
				return;
			}
			BlackMarketService.removePlayerItem(player, currency, objective.required());
			BlackMarketData.get(level.getServer()).addTreasury(objective.target(), objective.required());
		} else {
			Matcher matcher = matcher(objective);
			if (matcher == null || countMatching(player, matcher) < objective.required()) {
				message(player, "missing_delivery");
				return;
			}
			List<ItemStack> removed = removeMatching(player, matcher, objective.required());
			for (ItemStack stack : removed) {
				BlackMarketData.get(level.getServer()).addCasinoItem(stack);
			}
		}
		// Progress is advanced by the full required amount. complete stores the board itself, so
		// no replace happens here.
		Objective completed = objective.advance(objective.required());
		complete(player, level.getServer(), data, board, contract.withObjective(completed));
	}

	/**
	 * Temporary companions and deaths outside a server level are ignored. One kill advances every
	 * board whose contract this player has claimed with a kill_exact objective naming this entity
	 * type. Each such board is stored and its sign rewritten, and a board that reaches completion
	 * is completed at once.
	 */
	private static void afterDeath(LivingEntity entity, DamageSource source) {
		if (SanctuaryEntityPolicy.isTemporaryCompanion(entity) || !(entity.level() instanceof ServerLevel level)) {
			return;
		}
		ServerPlayer player = killer(entity, source);
		if (player == null || player.isSpectator()) {
			return;
		}
		// Entity types are compared by the registry id string, for example "minecraft:zombie".
		Identifier killed = BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType());
		QuestBoardData data = QuestBoardData.get(level.getServer());
		for (Board board : data.boards()) {
			Contract contract = board.contract().orElse(null);
			if (contract == null || contract.claim().isEmpty() || !contract.claim().get().playerId().equals(player.getUUID())) {
				continue;
			}
			Objective objective = contract.objective();
			if (!"kill_exact".equals(objective.kind()) || !objective.target().equals(killed.toString())) {
				continue;
			}
			Contract advanced = contract.withObjective(objective.advance(1));
			Board updated = board.withContract(Optional.of(advanced));
			data.replace(updated);
			refreshSign(level.getServer(), updated);
			QuestTrackerSync.sync(player);
			if (advanced.objective().complete()) {
				complete(player, level.getServer(), data, updated, advanced);
			}
		}
	}

	/**
	 * Requires a claim and throws without one. The deposit refund and the reward item are queued
	 * as deliveries, while experience is given directly. The board then loses its contract until
	 * the refresh time, and the sound plays only when the board's chunk is loaded.
	 */
	private static void complete(ServerPlayer player, MinecraftServer server, QuestBoardData data, Board board, Contract contract) {
		Claim claim = contract.claim().orElseThrow();
		long now = System.currentTimeMillis();
		BlackMarketData market = BlackMarketData.get(server);
		Item depositItem = BlackMarketService.currencyItem(claim.depositCurrency());
		if (depositItem != null && claim.depositAmount() > 0) {
			BlackMarketService.queueDelivery(market, player.getUUID(), new ItemStack(depositItem, claim.depositAmount()),
					board.id(), "quest_deposit_refund", now, player);
		}
		if (!contract.reward().item().isEmpty()) {
			BlackMarketService.queueDelivery(market, player.getUUID(), contract.reward().item(),
					board.id(), "quest_reward", now, player);
		}
		if (contract.reward().experience() > 0) {
			player.giveExperiencePoints(contract.reward().experience());
		}
		// The later of the stored refresh time and the one freshly computed from now is kept, so
		// completing a contract never brings the next contract forward.
		long refresh = Math.max(board.nextRefreshAt(), QuestBoardGenerator.nextRefreshAt(board.id(), now));
		Board completedBoard = board.withContract(Optional.empty(), refresh);
		data.replace(completedBoard);
		data.audit(new AuditEntry(
				now,
				"complete",
				player.getUUID().toString(),
				board.id(),
				contract.id(),
				rewardDetail(contract.reward())
		));
		refreshSign(server, completedBoard);
		QuestTrackerSync.sync(player);
		ServerLevel boardLevel = level(server, board.dimension());
		BlockPos boardPos = BlockPos.of(board.pos());
		if (boardLevel != null && boardLevel.isLoaded(boardPos)) {
			boardLevel.playSound(null, boardPos, SoundEvents.PLAYER_LEVELUP, SoundSource.BLOCKS, 0.8F, 1.2F);
		}
		player.sendSystemMessage(Component.translatable(
				"message.sanctuary.quest_board.completed",
				contract.reward().item().getHoverName(),
				contract.reward().experience()
		));
	}

	/**
	 * Used when a claimant sneaks on a board they hold. The deposit is forfeited to the treasury.
	 * The contract stays on the board unclaimed, with a refresh time recomputed from now.
	 */
	private static void abandon(
			ServerPlayer player,
			ServerLevel level,
			SignBlockEntity sign,
			QuestBoardData data,
			Board board,
			Contract contract,
			String reason
	) {
		Claim claim = contract.claim().orElseThrow();
		BlackMarketData.get(level.getServer()).addTreasury(claim.depositCurrency(), claim.depositAmount());
		Board released = board.withContract(Optional.of(contract.withoutClaim()),
				QuestBoardGenerator.nextRefreshAt(board.id(), System.currentTimeMillis()));
		data.replace(released);
		data.audit(new AuditEntry(System.currentTimeMillis(), "release", player.getUUID().toString(),
				board.id(), contract.id(), reason));
		writeSign(level, sign, released);
		QuestTrackerSync.sync(player);
		message(player, "abandoned");
	}

	/**
	 * syncLoadedSigns runs on every tick, and the board scan runs only on every 20th tick.
	 */
	private static void tick(MinecraftServer server) {
		QuestBoardData data = QuestBoardData.get(server);
		syncLoadedSigns(server, data);
		if (++tickCounter < 20) {
			return;
		}
		tickCounter = 0;
		long now = System.currentTimeMillis();
		for (Board board : data.boards()) {
			ServerLevel level = level(server, board.dimension());
			BlockPos pos = BlockPos.of(board.pos());
			// Only boards in loaded chunks are checked, so a board whose chunk is unloaded is
			// never removed for a missing sign.
			if (level != null && level.isLoaded(pos) && !(level.getBlockEntity(pos) instanceof SignBlockEntity)) {
				removeBoard(server, data, board, "server", "sign_missing", true);
				continue;
			}
			Contract contract = board.contract().orElse(null);
			// The claim expires once now reaches the deadline; with deadlineAt 1,000 and now 1,000
			// it has expired. The deposit goes to the treasury and the contract stays on the board
			// unclaimed.
			if (contract != null && contract.claim().isPresent() && now >= contract.claim().get().deadlineAt()) {
				Claim claim = contract.claim().get();
				BlackMarketData.get(server).addTreasury(claim.depositCurrency(), claim.depositAmount());
				Board released = board.withContract(Optional.of(contract.withoutClaim()),
						QuestBoardGenerator.nextRefreshAt(board.id(), now));
				data.replace(released);
				data.audit(new AuditEntry(now, "expire", claim.player(), board.id(), contract.id(),
						claim.depositCurrency() + ":" + claim.depositAmount()));
				refreshSign(server, released);
				QuestTrackerSync.sync(server, claim.playerId());
			} else if (!board.frozen() && now >= board.nextRefreshAt() && (contract == null || contract.claim().isEmpty())) {
				// The stored board is read again by id. If it has gone, been frozen or been
				// claimed since the snapshot was taken, regeneration is skipped.
				Board latest = data.board(board.id()).orElse(null);
				if (latest == null || latest.frozen() || latest.contract().flatMap(Contract::claim).isPresent()) {
					continue;
				}
				Contract generated = QuestBoardGenerator.generate(server, board.id(), latest.questTier(), now);
				Board refreshed = latest.withContract(Optional.of(generated),
						QuestBoardGenerator.nextRefreshAt(latest.id(), now));
				data.replace(refreshed);
				data.audit(new AuditEntry(now, "refresh", "server", latest.id(), generated.id(), "daily"));
				refreshSign(server, refreshed);
			}
		}
	}

	/**
	 * Each tick, writes the sign of every board whose chunk has just become loaded.
	 */
	private static void syncLoadedSigns(MinecraftServer server, QuestBoardData data) {
		for (Board board : data.boards()) {
			ServerLevel level = level(server, board.dimension());
			BlockPos pos = BlockPos.of(board.pos());
			boolean loaded = level != null && level.isLoaded(pos);
			if (!shouldRewriteSign(refreshedSignLayouts, board.id(), loaded)) {
				continue;
			}
			refreshSign(server, board);
		}
	}

	// A sign is rewritten once each time its chunk becomes loaded.
	static boolean shouldRewriteSign(Set<String> syncedLayouts, String boardId, boolean chunkLoaded) {
		// Set.add returns false when the id is already present, so a board is written only on the
		// first loaded tick. For the sequence loaded, loaded, unloaded, loaded the results are
		// true, false, false, true.
		if (!chunkLoaded) {
			syncedLayouts.remove(boardId);
			return false;
		}
		return syncedLayouts.add(boardId);
	}

	/**
	 * The tracking entry is cleared first. If data.remove reports that the board was not stored,
	 * the method stops, so a repeated removal can't refund twice. A claimed deposit is either
	 * queued back to the claimant or, when refundDeposit is false, added to the treasury. The
	 * audit entry uses an empty contract id when the board has none.
	 */
	private static void removeBoard(
			MinecraftServer server,
			QuestBoardData data,
			Board board,
			String actor,
			String reason,
			boolean refundDeposit
	) {
		refreshedSignLayouts.remove(board.id());
		if (!data.remove(board)) {
			return;
		}
		long now = System.currentTimeMillis();
		board.contract().flatMap(Contract::claim).ifPresent(claim -> {
			if (refundDeposit) {
				Item item = BlackMarketService.currencyItem(claim.depositCurrency());
				if (item != null) {
					BlackMarketService.queueDelivery(BlackMarketData.get(server), claim.playerId(),
							new ItemStack(item, claim.depositAmount()), board.id(), "quest_board_removed", now, null);
				}
			} else {
				BlackMarketData.get(server).addTreasury(claim.depositCurrency(), claim.depositAmount());
			}
		});
		data.audit(new AuditEntry(now, "remove_board", actor, board.id(),
				board.contract().map(Contract::id).orElse(""), reason));
		QuestTrackerSync.syncBoard(server, board);
	}

	/**
	 * Finds the board by id or id prefix. It returns false when nothing matches or when replace
	 * fails; otherwise it reads the stored board back to write the sign.
	 */
	static boolean setFrozen(MinecraftServer server, String id, boolean frozen, String actor) {
		QuestBoardData data = QuestBoardData.get(server);
		Board board = resolve(data, id);
		if (board == null || !data.replace(board.withFrozen(frozen))) {
			return false;
		}
		Board updated = data.board(board.id()).orElseThrow();
		data.audit(new AuditEntry(System.currentTimeMillis(), frozen ? "operator_freeze" : "operator_unfreeze",
				actor, board.id(), board.contract().map(Contract::id).orElse(""), ""));
		refreshSign(server, updated);
		return true;
	}

	/**
	 * Refuses claimed boards. Unlike the scheduled refresh, this call passes an extra seed made
	 * from now XOR random UUID bits.
	 */
	static boolean forceRefresh(MinecraftServer server, String id, String actor) {
		QuestBoardData data = QuestBoardData.get(server);
		Board board = resolve(data, id);
		if (board == null || board.contract().flatMap(Contract::claim).isPresent()) {
			return false;
		}
		long now = System.currentTimeMillis();
		Contract contract = QuestBoardGenerator.generate(server, board.id(), board.questTier(), now,
				now ^ UUID.randomUUID().getMostSignificantBits());
		Board updated = board.withContract(Optional.of(contract), QuestBoardGenerator.nextRefreshAt(board.id(), now));
		data.replace(updated);
		data.audit(new AuditEntry(now, "operator_refresh", actor, board.id(), contract.id(), ""));
		refreshSign(server, updated);
		return true;
	}

	/**
	 * Returns false and forgets the tracking entry when the dimension is missing, the chunk is
	 * unloaded or the block is no longer a sign. syncLoadedSigns then writes the sign once it can
	 * be reached.
	 */
	static boolean refreshSign(MinecraftServer server, Board board) {
		ServerLevel level = level(server, board.dimension());
		BlockPos pos = BlockPos.of(board.pos());
		if (level == null || !level.isLoaded(pos) || !(level.getBlockEntity(pos) instanceof SignBlockEntity sign)) {
			refreshedSignLayouts.remove(board.id());
			return false;
		}
		writeSign(level, sign, board);
		return true;
	}

	private static void writeSign(ServerLevel level, SignBlockEntity sign, Board board) {
		QuestBoardTier tier = board.questTier();
		Contract contract = board.contract().orElse(null);
		SignText text = new SignText()
				.setMessage(0, Component.translatable("sign.sanctuary.quest_board.tier." + tier.id())
						.withStyle(tier.color(), ChatFormatting.BOLD));
		if (board.frozen()) {
			text = text.setMessage(1, Component.literal("[FROZEN]").withStyle(ChatFormatting.RED));
		} else if (contract == null) {
			text = text.setMessage(1, Component.translatable("sign.sanctuary.quest_board.tomorrow")
					.withStyle(ChatFormatting.GRAY));
		} else {
			text = text.setMessage(1, shortAction(contract.objective()))
					.setMessage(2, describeTarget(contract.objective()).copy().withStyle(ChatFormatting.YELLOW));
			if (contract.claim().isPresent()) {
				Claim claim = contract.claim().get();
				text = text.setMessage(3, Component.literal(claim.playerName())
						.withStyle(style -> style.withColor(claim.playerColor())));
			} else {
				text = text.setMessage(3, Component.translatable("sign.sanctuary.quest_board.available")
						.withStyle(ChatFormatting.GRAY));
			}
		}
		sign.setText(text, board.front());
		sign.setWaxed(true);
		sign.setChanged();
		level.sendBlockUpdated(sign.getBlockPos(), sign.getBlockState(), sign.getBlockState(), Block.UPDATE_ALL);
		refreshedSignLayouts.add(board.id());
	}

	/**
	 * Shows "XP" as the reward name when the reward item is empty.
	 */
	private static void inspect(ServerPlayer player, Board board) {
		Contract contract = board.contract().orElse(null);
		if (contract == null) {
			message(player, "cooldown");
			return;
		}
		Component reward = contract.reward().item().isEmpty()
				? Component.literal("XP")
				: contract.reward().item().getHoverName();
		player.sendSystemMessage(Component.translatable(
				"message.sanctuary.quest_board.details",
				describeKind(contract.objective()),
				contract.objective().required(),
				describeTarget(contract.objective()),
				contract.objective().progress(),
				contract.reward().item().getCount(),
				reward,
				contract.reward().experience()
		));
		contract.claim().ifPresent(claim -> player.sendSystemMessage(Component.translatable(
				"message.sanctuary.quest_board.claimed_by",
				claim.playerName(),
				Math.max(0L, minutes(claim.deadlineAt() - System.currentTimeMillis()))
		)));
	}

	/**
	 * For currency targets, an item translation key is built, using the minecraft namespace for
	 * emerald and anotherworld for anything else. A target that can't be parsed is shown as raw
	 * text. Kill targets show the entity name, tag targets show "#path", and item targets show the
	 * item name, falling back to the raw text.
	 */
	private static Component describeTarget(Objective objective) {
		if ("pay_currency".equals(objective.kind())) {
			return Component.translatable("item." + ("emerald".equals(objective.target()) ? "minecraft" : "anotherworld")
					+ "." + objective.target());
		}
		Identifier id = Identifier.tryParse(objective.target());
		if (id == null) {
			return Component.literal(objective.target());
		}
		if ("kill_exact".equals(objective.kind())) {
			return BuiltInRegistries.ENTITY_TYPE.getOptional(id)
					.map(type -> type.getDescription())
					.orElse(Component.literal(objective.target()));
		}
		if ("deliver_tag".equals(objective.kind())) {
			return Component.literal("#" + id.getPath());
		}
		return BuiltInRegistries.ITEM.getOptional(id)
				.map(item -> new ItemStack(item).getHoverName())
				.orElse(Component.literal(objective.target()));
	}

	private static Component describeKind(Objective objective) {
		return Component.translatable("message.sanctuary.quest_board.kind." + objective.kind());
	}

	/**
	 * A required count of 12 gives the action text followed by " ×12".
	 */
	private static Component shortAction(Objective objective) {
		return Component.translatable("sign.sanctuary.quest_board.action." + objective.kind())
				.append(Component.literal(" \u00d7" + objective.required()));
	}

	/**
	 * Returns null when the target can't be parsed or names no registered item; deliver then
	 * reports a missing delivery. A tag target matches any item in that tag.
	 */
	private static Matcher matcher(Objective objective) {
		Identifier id = Identifier.tryParse(objective.target());
		if (id == null) {
			return null;
		}
		if ("deliver_tag".equals(objective.kind())) {
			TagKey<Item> tag = TagKey.create(Registries.ITEM, id);
			return stack -> stack.is(tag);
		}
		Item item = BuiltInRegistries.ITEM.getOptional(id).orElse(null);
		return item == null ? null : stack -> stack.is(item);
	}

	/**
	 * Sums in a long and clamps to Integer.MAX_VALUE, so many large stacks can't wrap the count
	 * negative.
	 */
	private static int countMatching(ServerPlayer player, Matcher matcher) {
		long count = 0;
		for (SlotReference slot : SanctuaryPlayerInventoryView.unlockedRows(player)) {
			if (matcher.matches(slot.stack())) {
				count += slot.stack().getCount();
			}
		}
		return (int) Math.min(Integer.MAX_VALUE, count);
	}

	/**
	 * Walks the unlocked rows in order and takes from each matching stack until the amount is
	 * reached. Each copy is made before shrinking, so the returned stacks keep the counts that
	 * were taken. With amount 10 and stacks of 4 and 8, it takes 4 and then 6, leaving 2.
	 */
	private static List<ItemStack> removeMatching(ServerPlayer player, Matcher matcher, int amount) {
		int remaining = amount;
		List<ItemStack> removed = new ArrayList<>();
		for (SlotReference slot : SanctuaryPlayerInventoryView.unlockedRows(player)) {
			if (remaining <= 0) {
				break;
			}
			ItemStack stack = slot.stack();
			if (!matcher.matches(stack)) {
				continue;
			}
			int take = Math.min(remaining, stack.getCount());
			removed.add(stack.copyWithCount(take));
			stack.shrink(take);
			remaining -= take;
			slot.markChanged();
		}
		return removed;
	}

	/**
	 * The tier's own currency, whose id equals the tier id, is used first, at tier.deposit(). A
	 * SAPPHIRE board falls back to 4 ruby. It returns null, with nothing removed, when neither can
	 * be afforded.
	 */
	private static Deposit deposit(ServerPlayer player, QuestBoardTier tier) {
		String currency = tier.id();
		Item item = BlackMarketService.currencyItem(currency);
		int amount = tier.deposit();
		if (item != null && BlackMarketService.countPlayerItem(player, item) >= amount) {
			BlackMarketService.removePlayerItem(player, item, amount);
			return new Deposit(currency, amount);
		}
		if (tier == QuestBoardTier.SAPPHIRE) {
			Item ruby = BlackMarketService.currencyItem("ruby");
			if (ruby != null && BlackMarketService.countPlayerItem(player, ruby) >= 4) {
				BlackMarketService.removePlayerItem(player, ruby, 4);
				return new Deposit("ruby", 4);
			}
		}
		return null;
	}

	/**
	 * Puts the deposit back into the inventory; nothing happens when the currency id maps to no
	 * item.
	 */
	private static void refundImmediate(ServerPlayer player, Deposit deposit) {
		Item item = BlackMarketService.currencyItem(deposit.currency);
		if (item != null) {
			player.getInventory().placeItemBackInInventory(new ItemStack(item, deposit.amount));
		}
	}

	/**
	 * Uses the direct attacker when it is a player, otherwise the entity's kill credit, and
	 * returns null when neither is a player.
	 */
	private static ServerPlayer killer(LivingEntity entity, DamageSource source) {
		Entity attacker = source.getEntity();
		if (attacker instanceof ServerPlayer player) {
			return player;
		}
		return entity.getKillCredit() instanceof ServerPlayer creditedPlayer ? creditedPlayer : null;
	}

	/**
	 * Matches the full id or a prefix of it, such as the eight-character id shown at creation. The
	 * first match in iteration order wins, so an ambiguous prefix picks whichever board comes
	 * first.
	 */
	private static Board resolve(QuestBoardData data, String value) {
		return data.boards().stream()
				.filter(board -> board.id().equals(value) || board.id().startsWith(value))
				.findFirst()
				.orElse(null);
	}

	/**
	 * Scans the server's levels for one whose dimension id string matches, and returns null when
	 * none does.
	 */
	private static ServerLevel level(MinecraftServer server, String dimension) {
		for (ServerLevel level : server.getAllLevels()) {
			if (dimension(level).equals(dimension)) {
				return level;
			}
		}
		return null;
	}

	private static String dimension(ServerLevel level) {
		return level.dimension().identifier().toString();
	}

	private static boolean isOperator(ServerPlayer player) {
		return player.createCommandSourceStack().permissions().hasPermission(Permissions.COMMANDS_GAMEMASTER);
	}

	/**
	 * Rounds up to whole minutes with a floor of 1. For 90,000 ms, (90,000 + 59,999) / 60,000 = 2,
	 * and 0 ms gives 1.
	 */
	private static long minutes(long millis) {
		return Math.max(1L, (millis + 60_000L - 1L) / 60_000L);
	}

	/**
	 * Returns the first eight characters, or the whole id when it is shorter.
	 */
	private static String shortId(String id) {
		return id.substring(0, Math.min(8, id.length()));
	}

	/**
	 * Produces text such as "minecraft:diamond:3;xp:50".
	 */
	private static String rewardDetail(Reward reward) {
		return BuiltInRegistries.ITEM.getKey(reward.item().getItem()) + ":" + reward.item().getCount()
				+ ";xp:" + reward.experience();
	}

	private static void message(ServerPlayer player, String key) {
		player.sendSystemMessage(Component.translatable("message.sanctuary.quest_board." + key));
	}

	/**
	 * A predicate over item stacks, built by matcher and shared by countMatching and
	 * removeMatching.
	 */
	@FunctionalInterface
	private interface Matcher {
		boolean matches(ItemStack stack);
	}

	/**
	 * The currency id and amount actually taken. It is stored in the claim and used by
	 * refundImmediate when a reservation fails.
	 */
	private record Deposit(String currency, int amount) {}
}
