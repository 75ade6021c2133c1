/*
 * Runs player-posted quest requests tied to special signs: using an empty quest sign creates a
 * draft, the owner fills it in through a client editor, another player claims it, and kills, item
 * deliveries or a payee's click complete it. initialize registers event hooks once, and these
 * route sign clicks, block breaks, deaths and server ticks into the request store, where each step
 * reads a request and replaces it whole. When the request is submitted, reward items move from the
 * owner's inventory into an escrow list. On completion or cancellation they leave through the
 * black-market delivery queue, not straight into an inventory. After each state change the sign
 * text and the quest tracker are refreshed so clients see the new state.
 */
package fr.zalvilio.sanctuary26.sanctuary.shop;

import fr.zalvilio.sanctuary26.sanctuary.api.entity.SanctuaryEntityPolicy;
import fr.zalvilio.sanctuary26.sanctuary.api.inventory.SanctuaryPlayerInventoryView;
import fr.zalvilio.sanctuary26.sanctuary.network.QuestRequestAcceptPayload;
import fr.zalvilio.sanctuary26.sanctuary.network.QuestRequestConfirmPayload;
import fr.zalvilio.sanctuary26.sanctuary.network.QuestRequestEditorPayload;
import fr.zalvilio.sanctuary26.sanctuary.network.QuestRequestSubmitPayload;
import fr.zalvilio.sanctuary26.sanctuary.registry.SanctuaryRegistries;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.Permissions;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraft.world.level.block.entity.SignText;

public final class QuestRequestService {
	/**
	 * Action and target-kind strings are stored in requests as they are and are also appended to
	 * translation keys, so changing one changes how existing requests match and which messages are
	 * looked up.
	 */
	public static final String KILL = "kill";
	public static final String BRING = "bring";
	public static final String PAY = "pay";
	public static final String MOB = "mob";
	public static final String PLAYER = "player";
	public static final String ITEM = "item";
	/**
	 * REWARD_NONE is not in REWARD_TYPES, so submit rejects it, and legacyRewardType shows any
	 * such stored value as a gift in the editor.
	 */
	public static final String REWARD_GIFT = "gift";
	public static final String REWARD_PAYMENT = "payment";
	public static final String REWARD_LOAN = "loan";
	public static final String REWARD_NONE = "none";
	/**
	 * Upper bounds used by submit: the text limits go through clean, and MAX_QUANTITY applies to
	 * both the mission count and the reward count, so 0 or 10000 is rejected.
	 */
	public static final int MAX_ALIAS_LENGTH = 32;
	public static final int MAX_OBJECTIVE_LENGTH = 96;
	public static final int MAX_TARGET_LENGTH = 64;
	public static final int MAX_QUANTITY = 9_999;
	private static final Set<String> ACTIONS = Set.of(KILL, BRING, PAY);
	private static final Set<String> REWARD_TYPES = Set.of(REWARD_GIFT, REWARD_PAYMENT, REWARD_LOAN);
	/**
	 * IDs of requests whose sign tick has already rewritten once while the server runs, so every
	 * loaded sign gets the current layout a single time; cancel removes the ID.
	 */
	private static final Set<String> refreshedLayouts = new HashSet<>();
	/**
	 * Counts server ticks so the sign scan in tick runs once every 20 ticks.
	 */
	private static int tickCounter;
	/**
	 * Stops a second initialize call from registering each handler again, which would make every
	 * event run twice.
	 */
	private static boolean initialized;

	private QuestRequestService() {
	}

	public static void initialize() {
		if (initialized) {
			return;
		}
		initialized = true;
		// Handles quest-sign clicks, and only those made with the main hand, so the off-hand pass
		// of the same click doesn't run the logic a second time.
		UseBlockCallback.EVENT.register((player, level, hand, hit) -> {
			if (hand != InteractionHand.MAIN_HAND
					|| !SanctuaryRegistries.isQuestRequestSign(level.getBlockState(hit.getBlockPos()).getBlock())
					|| !(level.getBlockEntity(hit.getBlockPos()) instanceof SignBlockEntity sign)) {
				return InteractionResult.PASS;
			}
			// Returning SUCCESS on the client ends handling of the click there; the state changes
			// happen only when the server runs this callback.
			if (level.isClientSide()) {
				return InteractionResult.SUCCESS;
			}
			return player instanceof ServerPlayer serverPlayer
					? interact(serverPlayer, (ServerLevel) level, hit.getBlockPos(), sign)
					: InteractionResult.PASS;
		});
		// Returning false from BEFORE cancels the break: a sign with no request, the owner and
		// operators may break it, and anyone else gets the protected message.
		PlayerBlockBreakEvents.BEFORE.register((level, player, pos, state, blockEntity) -> {
			if (!(level instanceof ServerLevel serverLevel)
					|| !SanctuaryRegistries.isQuestRequestSign(state.getBlock())) {
				return true;
			}
			QuestRequestData.Request request = QuestRequestData.get(serverLevel.getServer())
					.requestAt(dimension(serverLevel), pos.asLong()).orElse(null);
			if (request == null || request.ownerId().equals(player.getUUID())) {
				return true;
			}
			if (player instanceof ServerPlayer serverPlayer && isOperator(serverPlayer)) {
				return true;
			}
			if (player instanceof ServerPlayer serverPlayer) {
				message(serverPlayer, "protected");
			}
			return false;
		});
		// Runs only after the break went through, and cancels the request at that spot so its
		// escrow is queued back to the owner with reason sign_destroyed.
		PlayerBlockBreakEvents.AFTER.register((level, player, pos, state, blockEntity) -> {
			if (!(level instanceof ServerLevel serverLevel)
					|| !SanctuaryRegistries.isQuestRequestSign(state.getBlock())) {
				return;
			}
			QuestRequestData data = QuestRequestData.get(serverLevel.getServer());
			data.requestAt(dimension(serverLevel), pos.asLong())
					.ifPresent(request -> cancel(serverLevel.getServer(), data, request, "sign_destroyed"));
		});
		ServerLivingEntityEvents.AFTER_DEATH.register(QuestRequestService::afterDeath);
		ServerTickEvents.END_SERVER_TICK.register(QuestRequestService::tick);
	}

	/**
	 * A position is refused if the request, quest board or black-market store already has an entry
	 * there. Otherwise it gets a draft with a random ID, the sign side the player faces, default
	 * kill/mob and gift values with quantities of 1, an empty target, no claim, an empty escrow
	 * and zero progress.
	 */
	public static void activatePlacedSign(ServerPlayer player, ServerLevel level, BlockPos pos,
			SignBlockEntity sign) {
		QuestRequestData data = QuestRequestData.get(level.getServer());
		boolean occupied = data.requestAt(dimension(level), pos.asLong()).isPresent()
				|| QuestBoardData.get(level.getServer()).boardAt(dimension(level), pos.asLong()).isPresent()
				|| BlackMarketData.get(level.getServer()).listingAt(dimension(level), pos.asLong()).isPresent();
		if (occupied) {
			message(player, "occupied");
			return;
		}
		// The team colour is masked to 24-bit RGB, so for example 0xFF55FFFF is stored as 0x55FFFF
		// and used as a chat and sign text colour.
		QuestRequestData.Request draft = new QuestRequestData.Request(
				UUID.randomUUID().toString(), dimension(level), pos.asLong(), sign.isFacingFrontText(player),
				player.getUUID().toString(), player.getTeamColor() & 0x00FFFFFF,
				player.getGameProfile().name(), "", KILL, MOB, "", 1, REWARD_GIFT, "", 1, false,
				Optional.empty(), List.of(), 0, false);
		// add can still refuse after the checks above, and that is reported to the player the same
		// way as an occupied spot.
		if (!data.add(draft)) {
			message(player, "occupied");
			return;
		}
		writeSign(level, sign, draft);
		QuestTrackerSync.sync(player);
		openEditor(player, draft);
	}

	/**
	 * Picks one outcome in a fixed order: create a draft, edit an unconfigured draft, show a
	 * completed request, let the owner edit, offer a claim, confirm a payment, act as the
	 * claimant, or just show details.
	 */
	private static InteractionResult interact(ServerPlayer player, ServerLevel level, BlockPos pos,
			SignBlockEntity sign) {
		QuestRequestData data = QuestRequestData.get(level.getServer());
		QuestRequestData.Request request = data.requestAt(dimension(level), pos.asLong()).orElse(null);
		if (request == null) {
			activatePlacedSign(player, level, pos, sign);
			return InteractionResult.SUCCESS_SERVER;
		}
		// Until it is configured, only the owner can open the editor; others are told it is being
		// set up.
		if (!request.configured()) {
			if (request.ownerId().equals(player.getUUID())) {
				openEditor(player, request);
			} else {
				message(player, "configuring");
			}
			return InteractionResult.SUCCESS_SERVER;
		}
		if (request.completed()) {
			inspect(player, request, false);
			message(player, "completed");
			return InteractionResult.SUCCESS_SERVER;
		}
		// The owner can sneak-click to edit only while no one holds a claim, which matches submit,
		// since submit rejects claimed requests.
		if (request.ownerId().equals(player.getUUID()) && player.isSecondaryUseActive()
				&& request.claim().isEmpty()) {
			openEditor(player, request);
			return InteractionResult.SUCCESS_SERVER;
		}
		QuestRequestData.Claim claim = request.claim().orElse(null);
		// On an unclaimed request the owner cannot claim their own, and others get the details
		// with an accept prompt plus the confirmation screen; the claim itself waits for the
		// accept payload.
		if (claim == null) {
			if (request.ownerId().equals(player.getUUID())) {
				inspect(player, request, false);
				message(player, "owner_cannot_claim");
			} else {
				inspect(player, request, true);
				openConfirmation(player, request);
			}
			return InteractionResult.SUCCESS_SERVER;
		}
		// A pay request is completed when the named payee clicks the claimed sign. Progress is set
		// to the full quantity and no items are delivered. accept stops the payee from being the
		// claimant.
		if (PAY.equals(request.action()) && request.target().equalsIgnoreCase(player.getGameProfile().name())) {
			complete(player, level.getServer(), data, request.withProgress(request.quantity()), List.of());
			return InteractionResult.SUCCESS_SERVER;
		}
		if (claim.playerId().equals(player.getUUID())) {
			// Sneak-clicking by the claimant drops the claim, and the sign and trackers are
			// updated only if replace succeeds.
			if (player.isSecondaryUseActive()) {
				QuestRequestData.Request released = request.withClaim(Optional.empty());
				if (data.replace(released)) {
					writeSign(level, sign, released);
					QuestTrackerSync.syncRequest(level.getServer(), released);
					QuestTrackerSync.sync(player);
					message(player, "abandoned");
				}
			} else if (BRING.equals(request.action())) {
				deliverBring(player, data, request);
			} else {
				inspect(player, request, false);
			}
			return InteractionResult.SUCCESS_SERVER;
		}
		inspect(player, request, false);
		return InteractionResult.SUCCESS_SERVER;
	}

	/**
	 * Checks that the request still exists and is open, that the player is not the owner, that it
	 * is unclaimed and funded, and that a pay request isn't claimed by its own payee. Then it
	 * checks the player is near the sign.
	 */
	public static void accept(ServerPlayer player, QuestRequestAcceptPayload payload) {
		QuestRequestData data = QuestRequestData.get(player.level().getServer());
		QuestRequestData.Request request = data.request(payload.requestId()).orElse(null);
		if (request == null || !request.configured() || request.completed()) {
			message(player, "missing");
			return;
		}
		if (request.ownerId().equals(player.getUUID())) {
			message(player, "owner_cannot_claim");
			return;
		}
		if (request.claim().isPresent()) {
			message(player, "already_claimed");
			return;
		}
		if (!funded(request)) {
			message(player, "not_funded");
			return;
		}
		if (PAY.equals(request.action()) && request.target().equalsIgnoreCase(player.getGameProfile().name())) {
			message(player, "pay_target_cannot_claim");
			return;
		}
		// The payload only carries an ID, so the level and position come from the stored request.
		// distSqr above 64 means more than 8 blocks: 8 blocks along one axis gives exactly 64 and
		// passes.
		ServerLevel level = level(player.level().getServer(), request.dimension());
		BlockPos pos = BlockPos.of(request.pos());
		if (level == null || player.level() != level || player.blockPosition().distSqr(pos) > 64) {
			message(player, "too_far");
			return;
		}
		if (!SanctuaryRegistries.isQuestRequestSign(level.getBlockState(pos).getBlock())
				|| !(level.getBlockEntity(pos) instanceof SignBlockEntity sign)) {
			message(player, "missing");
			return;
		}
		claim(player, level, sign, data, request);
	}

	private static void claim(ServerPlayer player, ServerLevel level, SignBlockEntity sign, QuestRequestData data,
			QuestRequestData.Request request) {
		// The claim records the claimant's UUID, name, masked team colour and the claim time in
		// milliseconds.
		QuestRequestData.Claim claim = new QuestRequestData.Claim(player.getUUID().toString(),
				player.getGameProfile().name(), player.getTeamColor() & 0x00FFFFFF, System.currentTimeMillis());
		QuestRequestData.Request claimed = request.withClaim(Optional.of(claim));
		// If replace fails, the player is told the request is already claimed and nothing else
		// changes.
		if (!data.replace(claimed)) {
			message(player, "already_claimed");
			return;
		}
		writeSign(level, sign, claimed);
		QuestTrackerSync.syncRequest(level.getServer(), claimed);
		level.playSound(null, sign.getBlockPos(), SoundEvents.VILLAGER_YES, SoundSource.BLOCKS, 0.7F, 1.1F);
		player.sendSystemMessage(Component.translatable("message.sanctuary.quest_request.claimed",
				describeAction(claimed.action()), claimed.quantity(), describeTarget(claimed)));
		player.sendSystemMessage(Component.translatable("message.sanctuary.quest_request.completion." + claimed.action(),
				describeTarget(claimed)));
		inspect(player, claimed, false);
	}

	/**
	 * Only the owner can resubmit, and only while the request is unclaimed and not completed.
	 * Action, target kind and reward type are cut to 8 characters and lowercased before the set
	 * checks, so "KILL" is accepted as kill.
	 */
	public static void submit(ServerPlayer player, QuestRequestSubmitPayload payload) {
		if (player.blockPosition().distSqr(payload.pos()) > 64) {
			message(player, "too_far");
			return;
		}
		ServerLevel level = player.level();
		if (!SanctuaryRegistries.isQuestRequestSign(level.getBlockState(payload.pos()).getBlock())
				|| !(level.getBlockEntity(payload.pos()) instanceof SignBlockEntity sign)) {
			message(player, "missing");
			return;
		}
		QuestRequestData data = QuestRequestData.get(level.getServer());
		QuestRequestData.Request request = data.requestAt(dimension(level), payload.pos().asLong()).orElse(null);
		if (request == null || !request.ownerId().equals(player.getUUID())
				|| request.claim().isPresent() || request.completed()) {
			message(player, "not_owner");
			return;
		}
		String alias = clean(payload.alias(), MAX_ALIAS_LENGTH);
		String objective = clean(payload.objective(), MAX_OBJECTIVE_LENGTH);
		String action = clean(payload.action(), 8).toLowerCase(Locale.ROOT);
		String targetKind = clean(payload.targetKind(), 8).toLowerCase(Locale.ROOT);
		String target = clean(payload.target(), MAX_TARGET_LENGTH);
		String rewardType = clean(payload.rewardType(), 8).toLowerCase(Locale.ROOT);
		String rewardTarget = clean(payload.rewardTarget(), MAX_TARGET_LENGTH);
		// A blank alias falls back to the player's profile name instead of failing validation.
		if (alias.isBlank()) {
			alias = player.getGameProfile().name();
		}
		if (objective.isBlank() || target.isBlank() || rewardTarget.isBlank() || !ACTIONS.contains(action)
				|| !REWARD_TYPES.contains(rewardType) || payload.quantity() < 1
				|| payload.quantity() > MAX_QUANTITY || payload.rewardQuantity() < 1
				|| payload.rewardQuantity() > MAX_QUANTITY) {
			message(player, "invalid");
			return;
		}
		// Both the target and the reward item are turned into registry IDs; an unknown mob or
		// item, or a bad player name, ends here.
		String canonicalTarget = canonicalTarget(action, targetKind, target);
		String canonicalReward = canonicalItem(rewardTarget);
		if (canonicalTarget == null || canonicalReward == null) {
			message(player, "invalid_target");
			return;
		}
		Item rewardItem = BuiltInRegistries.ITEM.getOptional(Identifier.parse(canonicalReward)).orElse(null);
		if (rewardItem == null) {
			message(player, "invalid_target");
			return;
		}
		// The earlier escrow is reused where it can be. With 10 diamonds held and a new reward of
		// 6 diamonds, 6 are kept, 4 refunded and none missing. With 15, all 10 are kept and 5 are
		// missing. Switching to emeralds refunds all diamonds and the full emerald amount is
		// missing.
		EscrowPlan plan = planEscrow(request.rewardEscrow(), rewardItem, payload.rewardQuantity());
		if (countPlayerItem(player, rewardItem) < plan.missing()) {
			message(player, "missing_reward");
			return;
		}
		// Items leave the inventory before the store is updated, so if replace fails they are put
		// straight back.
		List<ItemStack> taken = removePlayerItem(player, rewardItem, plan.missing());
		List<ItemStack> escrow = new ArrayList<>(plan.retained());
		escrow.addAll(taken);
		QuestRequestData.Request configured = request.withDetails(alias, player.getTeamColor() & 0x00FFFFFF,
				objective, action, normalizedTargetKind(action, targetKind), canonicalTarget,
				payload.quantity(), rewardType, canonicalReward, payload.rewardQuantity(), escrow);
		if (!data.replace(configured)) {
			restoreImmediate(player, taken);
			message(player, "missing");
			return;
		}
		// Surplus escrow is queued to the owner only after replace succeeded, so a failed update
		// cannot both keep and refund the same items.
		queueStacks(level.getServer(), request.ownerId(), plan.refund(), request.id(),
				"quest_request_escrow_adjustment", player);
		writeSign(level, sign, configured);
		QuestTrackerSync.sync(player);
		level.playSound(null, payload.pos(), SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.BLOCKS, 0.8F, 1.0F);
		message(player, "created");
		inspect(player, configured, false);
	}

	/**
	 * The whole remaining amount must be delivered at once. With quantity 32, progress 0 and 20 in
	 * the inventory, nothing is taken. Removed items go to complete, which sends them to the owner
	 * or returns them if completion fails.
	 */
	private static void deliverBring(ServerPlayer player, QuestRequestData data, QuestRequestData.Request request) {
		Identifier id = Identifier.tryParse(request.target());
		Item item = id == null ? null : BuiltInRegistries.ITEM.getOptional(id).orElse(null);
		int remaining = request.quantity() - request.progress();
		if (item == null || remaining <= 0 || countPlayerItem(player, item) < remaining) {
			message(player, "missing_delivery");
			return;
		}
		List<ItemStack> delivered = removePlayerItem(player, item, remaining);
		complete(player, player.level().getServer(), data, request.withProgress(request.quantity()), delivered);
	}

	/**
	 * Temporary companions and spectator killers are ignored. One death can advance every kill
	 * request claimed by that killer whose target matches.
	 */
	private static void afterDeath(LivingEntity entity, DamageSource source) {
		if (SanctuaryEntityPolicy.isTemporaryCompanion(entity)
				|| !(entity.level() instanceof ServerLevel level)) {
			return;
		}
		ServerPlayer killer = killer(entity, source);
		if (killer == null || killer.isSpectator()) {
			return;
		}
		Identifier killedType = BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType());
		QuestRequestData data = QuestRequestData.get(level.getServer());
		for (QuestRequestData.Request request : data.requests()) {
			if (request.completed() || !KILL.equals(request.action()) || request.claim().isEmpty()
					|| !request.claim().get().playerId().equals(killer.getUUID())) {
				continue;
			}
			// Player targets match the victim's profile name without regard to case. Mob targets
			// must equal the registry ID string exactly, for example minecraft:zombie, which
			// canonicalTarget guarantees at submit.
			boolean matches = PLAYER.equals(request.targetKind())
					? entity instanceof ServerPlayer victim
							&& request.target().equalsIgnoreCase(victim.getGameProfile().name())
					: request.target().equals(killedType.toString());
			if (!matches) {
				continue;
			}
			// Reaching the quantity hands off to complete. Otherwise the new progress is stored,
			// and the sign, trackers and killer's message are updated only if replace succeeds.
			QuestRequestData.Request advanced = request.withProgress(request.progress() + 1);
			if (advanced.progress() >= advanced.quantity()) {
				complete(killer, level.getServer(), data, advanced, List.of());
			} else if (data.replace(advanced)) {
				refreshSign(level.getServer(), advanced);
				QuestTrackerSync.syncRequest(level.getServer(), advanced);
				killer.sendSystemMessage(Component.translatable("message.sanctuary.quest_request.progress",
						advanced.progress(), advanced.quantity()));
			}
		}
	}

	/**
	 * Before paying out it checks again for a claim, for completion and for funding, and returns
	 * any delivered items to the actor if a check fails. Escrow copies are taken before the
	 * completed state replaces the request.
	 */
	private static void complete(ServerPlayer actor, MinecraftServer server, QuestRequestData data,
			QuestRequestData.Request request, List<ItemStack> delivered) {
		QuestRequestData.Claim claim = request.claim().orElse(null);
		if (claim == null || request.completed() || !funded(request)) {
			restoreImmediate(actor, delivered);
			message(actor, "not_funded");
			return;
		}
		List<ItemStack> reward = request.rewardEscrow().stream().map(ItemStack::copy).toList();
		QuestRequestData.Request completed = request.withCompletion();
		if (!data.replace(completed)) {
			restoreImmediate(actor, delivered);
			message(actor, "missing");
			return;
		}
		// Delivered items go to the owner and the escrow copies go to the claimant, both through
		// the delivery queue, so neither needs to be online.
		queueStacks(server, request.ownerId(), delivered, request.id(), "quest_request_delivery", actor);
		queueStacks(server, claim.playerId(), reward, request.id(), "quest_request_reward", actor);
		refreshSign(server, completed);
		QuestTrackerSync.syncRequest(server, completed);
		ServerLevel signLevel = level(server, request.dimension());
		BlockPos signPos = BlockPos.of(request.pos());
		// The sound plays only in a loaded chunk, so completion never forces the sign's chunk to
		// load.
		if (signLevel != null && signLevel.isLoaded(signPos)) {
			signLevel.playSound(null, signPos, SoundEvents.PLAYER_LEVELUP, SoundSource.BLOCKS, 0.8F, 1.2F);
		}
		ServerPlayer claimant = server.getPlayerList().getPlayer(claim.playerId());
		if (claimant != null) {
			claimant.sendSystemMessage(Component.translatable("message.sanctuary.quest_request.reward_queued",
					request.rewardQuantity(), describeReward(request)));
		}
		// The actor is someone other than the claimant when a pay request's payee confirms, and
		// that payee gets a payment message.
		if (actor != claimant) {
			message(actor, "payment_confirmed");
		}
	}

	/**
	 * The editor needs the client to have registered the payload channel; without it the player
	 * gets a message instead. Math.max keeps the reward quantity at 1 or more in the form.
	 */
	private static void openEditor(ServerPlayer player, QuestRequestData.Request request) {
		if (!ServerPlayNetworking.canSend(player, QuestRequestEditorPayload.ID)) {
			message(player, "client_required");
			return;
		}
		ServerPlayNetworking.send(player, new QuestRequestEditorPayload(BlockPos.of(request.pos()), request.alias(),
				request.objective(), request.action(), request.targetKind(), request.target(), request.quantity(),
				legacyRewardType(request), request.rewardTarget(), Math.max(1, request.rewardQuantity())));
	}

	/**
	 * An unfunded request never reaches the confirmation screen, so it cannot be accepted from
	 * there.
	 */
	private static void openConfirmation(ServerPlayer player, QuestRequestData.Request request) {
		if (!funded(request)) {
			message(player, "not_funded");
			return;
		}
		if (!ServerPlayNetworking.canSend(player, QuestRequestConfirmPayload.ID)) {
			message(player, "client_required");
			return;
		}
		ServerPlayNetworking.send(player, new QuestRequestConfirmPayload(request.id(), request.alias(),
				request.ownerColor(), request.objective(), request.action(), request.target(), request.quantity(),
				request.rewardType(), request.rewardTarget(), request.rewardQuantity()));
	}

	/**
	 * A stored reward type outside REWARD_TYPES, such as none, is shown as gift in the editor.
	 */
	private static String legacyRewardType(QuestRequestData.Request request) {
		return REWARD_TYPES.contains(request.rewardType()) ? request.rewardType() : REWARD_GIFT;
	}

	/**
	 * Sends the detail lines to chat. An unfunded open request shows the legacy reward line
	 * instead of amounts, and the accept prompt appears only when asked for, funded, unclaimed and
	 * not completed.
	 */
	private static void inspect(ServerPlayer player, QuestRequestData.Request request, boolean offerAcceptance) {
		Component owner = Component.literal(request.alias())
				.withStyle(style -> style.withColor(request.ownerColor()));
		player.sendSystemMessage(Component.translatable("message.sanctuary.quest_request.details.header", owner)
				.withStyle(ChatFormatting.LIGHT_PURPLE, ChatFormatting.BOLD));
		player.sendSystemMessage(Component.translatable("message.sanctuary.quest_request.details.objective",
				request.objective()));
		player.sendSystemMessage(Component.translatable("message.sanctuary.quest_request.details.mission",
				describeAction(request.action()), request.quantity(), describeTarget(request)));
		if (!funded(request) && !request.completed()) {
			player.sendSystemMessage(Component.translatable("message.sanctuary.quest_request.details.reward_legacy")
					.withStyle(ChatFormatting.GRAY));
		} else {
			player.sendSystemMessage(Component.translatable("message.sanctuary.quest_request.details.reward",
					describeRewardType(request.rewardType()), request.rewardQuantity(), describeReward(request)));
		}
		QuestRequestData.Claim claim = request.claim().orElse(null);
		if (request.completed()) {
			Component completion = claim == null
					? Component.translatable("message.sanctuary.quest_request.details.completed")
					: Component.translatable("message.sanctuary.quest_request.details.completed_by",
							claimantName(claim));
			player.sendSystemMessage(completion.copy().withStyle(ChatFormatting.GREEN));
		} else if (claim != null) {
			Component claimant = Component.literal(claim.playerName())
					.withStyle(style -> style.withColor(claim.playerColor()));
			player.sendSystemMessage(Component.translatable("message.sanctuary.quest_request.claimed_by", claimant)
					.withStyle(ChatFormatting.GRAY));
			player.sendSystemMessage(Component.translatable("message.sanctuary.quest_request.details.progress",
					request.progress(), request.quantity()));
		} else if (offerAcceptance && funded(request)) {
			player.sendSystemMessage(Component.translatable("message.sanctuary.quest_request.accept_prompt")
					.withStyle(ChatFormatting.GREEN));
		}
	}

	private static Component describeAction(String action) {
		return Component.translatable("message.sanctuary.quest_request.action." + action);
	}
	private static Component claimantName(QuestRequestData.Claim claim) {
		return Component.literal(claim.playerName())
				.withStyle(style -> style.withColor(claim.playerColor()));
	}

	/**
	 * Pay and player targets are names and are shown as they are. Kill targets use the entity
	 * type's name and the rest use the item's name, and text that doesn't parse or isn't
	 * registered falls back to the raw string.
	 */
	private static Component describeTarget(QuestRequestData.Request request) {
		if (PAY.equals(request.action()) || PLAYER.equals(request.targetKind())) {
			return Component.literal(request.target());
		}
		Identifier id = Identifier.tryParse(request.target());
		if (id == null) {
			return Component.literal(request.target());
		}
		if (KILL.equals(request.action())) {
			return BuiltInRegistries.ENTITY_TYPE.getOptional(id)
					.map(EntityType::getDescription).orElse(Component.literal(request.target()));
		}
		return BuiltInRegistries.ITEM.getOptional(id)
				.map(item -> new ItemStack(item).getHoverName()).orElse(Component.literal(request.target()));
	}

	private static Component describeRewardType(String rewardType) {
		return Component.translatable("message.sanctuary.quest_request.reward." + rewardType);
	}

	/**
	 * Prefers the first escrowed stack's hover name, so a renamed reward item shows its custom
	 * name; otherwise it resolves rewardTarget like describeTarget.
	 */
	private static Component describeReward(QuestRequestData.Request request) {
		if (!request.rewardEscrow().isEmpty()) {
			return request.rewardEscrow().getFirst().getHoverName();
		}
		Identifier id = Identifier.tryParse(request.rewardTarget());
		if (id == null) {
			return Component.literal(request.rewardTarget());
		}
		return BuiltInRegistries.ITEM.getOptional(id)
				.map(item -> new ItemStack(item).getHoverName())
				.orElse(Component.literal(request.rewardTarget()));
	}

	private static void writeSign(ServerLevel level, SignBlockEntity sign,
			QuestRequestData.Request request) {
		SignText text;
		if (!request.configured()) {
			text = new SignText().setMessage(0, Component.translatable("sign.sanctuary.quest_request.title")
							.withStyle(ChatFormatting.LIGHT_PURPLE, ChatFormatting.BOLD))
					.setMessage(1, Component.translatable("sign.sanctuary.quest_request.configure")
							.withStyle(ChatFormatting.GRAY));
		} else {
			text = new SignText().setMessage(0, Component.translatable("sign.sanctuary.quest_request.title")
							.withStyle(ChatFormatting.LIGHT_PURPLE, ChatFormatting.BOLD))
					.setMessage(1, Component.literal(shortText(request.alias(), 24))
							.withStyle(style -> style.withColor(request.ownerColor())));
			if (request.completed()) {
				text = text.setMessage(2, Component.translatable("sign.sanctuary.quest_request.completed")
						.withStyle(ChatFormatting.DARK_GRAY));
				QuestRequestData.Claim claim = request.claim().orElse(null);
				text = text.setMessage(3, claim == null
						? Component.translatable("sign.sanctuary.quest_request.details")
								.withStyle(ChatFormatting.GRAY)
						: Component.translatable("sign.sanctuary.quest_request.completed_by",
								claimantName(claim)).withStyle(ChatFormatting.GRAY));
			} else if (request.claim().isPresent()) {
				text = text.setMessage(2, Component.translatable("sign.sanctuary.quest_request.claimed")
						.withStyle(ChatFormatting.DARK_GRAY));
			} else {
				text = text.setMessage(2, Component.translatable("sign.sanctuary.quest_request.available")
						.withStyle(ChatFormatting.DARK_GRAY));
			}
			if (!request.completed()) {
				text = text.setMessage(3, Component.translatable("sign.sanctuary.quest_request.details")
					.withStyle(ChatFormatting.GRAY));
			}
		}
		sign.setText(text, request.front());
		sign.setWaxed(true);
		sign.setChanged();
		level.sendBlockUpdated(sign.getBlockPos(), sign.getBlockState(), sign.getBlockState(), Block.UPDATE_ALL);
	}

	/**
	 * Skips unloaded chunks so a state change for a distant sign never loads it; tick rewrites the
	 * sign later.
	 */
	private static void refreshSign(MinecraftServer server, QuestRequestData.Request request) {
		ServerLevel level = level(server, request.dimension());
		BlockPos pos = BlockPos.of(request.pos());
		if (level != null && level.isLoaded(pos)
				&& level.getBlockEntity(pos) instanceof SignBlockEntity sign) {
			writeSign(level, sign, request);
		}
	}

	/**
	 * Once every 20 ticks, each request whose sign chunk is loaded either gets its one-time layout
	 * rewrite or, if the quest sign block is gone, is cancelled. Requests in unloaded chunks are
	 * left alone.
	 */
	private static void tick(MinecraftServer server) {
		if (++tickCounter < 20) {
			return;
		}
		tickCounter = 0;
		QuestRequestData data = QuestRequestData.get(server);
		for (QuestRequestData.Request request : data.requests()) {
			ServerLevel level = level(server, request.dimension());
			BlockPos pos = BlockPos.of(request.pos());
			if (level == null || !level.isLoaded(pos)) {
				continue;
			}
			if (SanctuaryRegistries.isQuestRequestSign(level.getBlockState(pos).getBlock())
					&& level.getBlockEntity(pos) instanceof SignBlockEntity sign) {
				if (refreshedLayouts.add(request.id())) {
					writeSign(level, sign, request);
				}
			} else {
				cancel(server, data, request, "sign_missing");
			}
		}
	}

	/**
	 * Refunds happen only when remove succeeds, so the same request cancelled again, by the break
	 * hook and the tick scan for example, is refunded once. The null random source is passed on
	 * unchanged.
	 */
	private static void cancel(MinecraftServer server, QuestRequestData data,
			QuestRequestData.Request request, String reason) {
		if (!data.remove(request)) {
			return;
		}
		queueStacks(server, request.ownerId(), request.rewardEscrow(), request.id(),
				"quest_request_" + reason, null);
		QuestTrackerSync.syncRequest(server, request);
		refreshedLayouts.remove(request.id());
		ServerPlayer owner = server.getPlayerList().getPlayer(request.ownerId());
		if (owner != null && !request.rewardEscrow().isEmpty()) {
			message(owner, "reward_refunded");
		}
	}

	/**
	 * Takes the reward item from the old escrow in list order until the amount is covered.
	 * Everything else, including other items, goes to refund, and missing is whatever the old
	 * escrow could not cover.
	 */
	private static EscrowPlan planEscrow(List<ItemStack> previous, Item rewardItem, int amount) {
		int remaining = amount;
		List<ItemStack> retained = new ArrayList<>();
		List<ItemStack> refund = new ArrayList<>();
		for (ItemStack original : previous) {
			ItemStack stack = original.copy();
			if (remaining > 0 && stack.is(rewardItem)) {
				int used = Math.min(remaining, stack.getCount());
				retained.add(stack.copyWithCount(used));
				remaining -= used;
				stack.shrink(used);
			}
			if (!stack.isEmpty()) {
				refund.add(stack);
			}
		}
		return new EscrowPlan(List.copyOf(retained), List.copyOf(refund), remaining);
	}

	/**
	 * The reward ID must name a registered item and the quantity must be at least 1. Matching
	 * escrow counts are summed in a long, so 64 plus 10 covers a reward of 70.
	 */
	private static boolean funded(QuestRequestData.Request request) {
		Identifier id = Identifier.tryParse(request.rewardTarget());
		Item item = id == null ? null : BuiltInRegistries.ITEM.getOptional(id).orElse(null);
		if (item == null || request.rewardQuantity() < 1) {
			return false;
		}
		long count = 0;
		for (ItemStack stack : request.rewardEscrow()) {
			if (stack.is(item)) {
				count += stack.getCount();
			}
		}
		return count >= request.rewardQuantity();
	}

	/**
	 * Counts only slots in the unlocked rows, the same slots removePlayerItem takes from, and
	 * clamps the long total to int.
	 */
	private static int countPlayerItem(ServerPlayer player, Item item) {
		long count = 0;
		for (SanctuaryPlayerInventoryView.SlotReference slot : SanctuaryPlayerInventoryView.unlockedRows(player)) {
			if (slot.stack().is(item)) {
				count += slot.stack().getCount();
			}
		}
		return (int) Math.min(Integer.MAX_VALUE, count);
	}

	/**
	 * Takes from matching slots in view order until the amount is met. It may return less if the
	 * slots hold too little, so callers check countPlayerItem first.
	 */
	private static List<ItemStack> removePlayerItem(ServerPlayer player, Item item, int amount) {
		int remaining = amount;
		List<ItemStack> removed = new ArrayList<>();
		for (SanctuaryPlayerInventoryView.SlotReference slot : SanctuaryPlayerInventoryView.unlockedRows(player)) {
			if (remaining <= 0) {
				break;
			}
			ItemStack stack = slot.stack();
			if (!stack.is(item)) {
				continue;
			}
			int take = Math.min(remaining, stack.getCount());
			removed.add(slot.remove(take));
			remaining -= take;
		}
		return List.copyOf(removed);
	}

	/**
	 * Puts copies back so the caller's list stays as it was; a null player is skipped.
	 */
	private static void restoreImmediate(ServerPlayer player, List<ItemStack> stacks) {
		if (player == null) {
			return;
		}
		for (ItemStack stack : stacks) {
			player.getInventory().placeItemBackInInventory(stack.copy());
		}
	}

	/**
	 * Each non-empty stack becomes one queued delivery, and all stacks in a call share one
	 * timestamp.
	 */
	private static void queueStacks(MinecraftServer server, UUID recipient, List<ItemStack> stacks,
			String requestId, String reason, ServerPlayer randomSource) {
		if (stacks == null || stacks.isEmpty()) {
			return;
		}
		BlackMarketData market = BlackMarketData.get(server);
		long now = System.currentTimeMillis();
		for (ItemStack stack : stacks) {
			if (!stack.isEmpty()) {
				BlackMarketService.queueDelivery(market, recipient, stack, requestId, reason, now, randomSource);
			}
		}
	}

	/**
	 * Pay and player-kill targets must be valid player names. Bring needs the item kind and a
	 * registered item, and mob kills need a registered entity type; any other pairing returns
	 * null.
	 */
	private static String canonicalTarget(String action, String targetKind, String value) {
		if (PAY.equals(action)) {
			return validPlayerName(value) ? value : null;
		}
		if (KILL.equals(action) && PLAYER.equals(targetKind)) {
			return validPlayerName(value) ? value : null;
		}
		if (BRING.equals(action)) {
			return ITEM.equals(targetKind) ? canonicalItem(value) : null;
		}
		if (KILL.equals(action) && MOB.equals(targetKind)) {
			String candidate = namespaced(value);
			Identifier id = Identifier.tryParse(candidate);
			return id != null && BuiltInRegistries.ENTITY_TYPE.getOptional(id).isPresent()
					? id.toString() : null;
		}
		return null;
	}

	private static String canonicalItem(String value) {
		Identifier id = Identifier.tryParse(namespaced(value));
		return id != null && BuiltInRegistries.ITEM.getOptional(id).isPresent() ? id.toString() : null;
	}

	/**
	 * Lowercases the value and adds the minecraft namespace when none is given: "Diamond" becomes
	 * "minecraft:diamond" and "mod:Gem" becomes "mod:gem".
	 */
	private static String namespaced(String value) {
		String lowered = value.toLowerCase(Locale.ROOT);
		return lowered.indexOf(':') < 0 ? "minecraft:" + lowered : lowered;
	}

	/**
	 * Accepts 1 to 16 ASCII letters, digits or underscores.
	 */
	private static boolean validPlayerName(String value) {
		return value.matches("[A-Za-z0-9_]{1,16}");
	}

	/**
	 * Bring is always stored with the item kind and pay with the player kind, and kill keeps
	 * player only when asked, otherwise mob.
	 */
	private static String normalizedTargetKind(String action, String targetKind) {
		if (BRING.equals(action)) {
			return ITEM;
		}
		if (PAY.equals(action)) {
			return PLAYER;
		}
		return PLAYER.equals(targetKind) ? PLAYER : MOB;
	}

	/**
	 * Prefers the entity named by the damage source and falls back to kill credit, so a player can
	 * get credit for a kill they did not land directly.
	 */
	private static ServerPlayer killer(LivingEntity entity, DamageSource source) {
		Entity attacker = source.getEntity();
		if (attacker instanceof ServerPlayer player) {
			return player;
		}
		return entity.getKillCredit() instanceof ServerPlayer player ? player : null;
	}

	/**
	 * Linear search of the loaded levels by dimension ID string; returns null if none matches.
	 */
	private static ServerLevel level(MinecraftServer server, String dimension) {
		for (ServerLevel level : server.getAllLevels()) {
			if (dimension(level).equals(dimension)) {
				return level;
			}
		}
		return null;
	}

	/**
	 * The dimension key as a string, for example minecraft:overworld, which is also what requests
	 * store.
	 */
	private static String dimension(ServerLevel level) {
		return level.dimension().identifier().toString();
	}

	/**
	 * Operators are players whose command source has the gamemaster permission; they may break
	 * other owners' quest signs.
	 */
	private static boolean isOperator(ServerPlayer player) {
		return player.createCommandSourceStack().permissions().hasPermission(Permissions.COMMANDS_GAMEMASTER);
	}

	/**
	 * Strips the text, drops ISO control characters, caps the length and strips again. For "
	 * ab\ncd  " with cap 3 it returns "abc", and null becomes empty.
	 */
	private static String clean(String value, int maximumLength) {
		if (value == null) {
			return "";
		}
		StringBuilder cleaned = new StringBuilder(Math.min(value.length(), maximumLength));
		value.strip().codePoints()
				.filter(codePoint -> !Character.isISOControl(codePoint))
				.forEach(codePoint -> {
					if (cleaned.length() < maximumLength) {
						cleaned.appendCodePoint(codePoint);
					}
				});
		return cleaned.toString().strip();
	}

	/**
	 * A 30-character alias with cap 24 becomes its first 23 characters plus an ellipsis, 24 in
	 * total.
	 */
	private static String shortText(String value, int maximumLength) {
		return value.length() <= maximumLength ? value : value.substring(0, maximumLength - 1) + "…";
	}

	private static void message(ServerPlayer player, String key) {
		player.sendSystemMessage(Component.translatable("message.sanctuary.quest_request." + key));
	}

	/**
	 * Result of planEscrow: stacks kept as escrow, stacks to refund to the owner, and how many
	 * reward items still need to come from the inventory.
	 */
	private record EscrowPlan(List<ItemStack> retained, List<ItemStack> refund, int missing) {
	}
}
