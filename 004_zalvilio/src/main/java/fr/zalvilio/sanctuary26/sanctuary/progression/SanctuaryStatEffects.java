/*
 * Turns a player's stat ranks into a SanctuaryStatProfile and applies it as attribute modifiers
 * for max health, block break speed and block reach, then trims health, food and air to the new
 * limits. apply caches the profile per UUID together with the player object, and links the
 * player's FoodData back to that player, so the query methods can find the profile from only a
 * FoodData or a player. When no profile matches, the queries return vanilla values. Respawn
 * reapplies to the new player object, and leaving drops the cached entries.
 */
package fr.zalvilio.sanctuary26.sanctuary.progression;

import fr.zalvilio.sanctuary26.sanctuary.SanctuaryMod;
import fr.zalvilio.sanctuary26.sanctuary.data.SanctuaryData;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.food.FoodData;

/**
 * Applies persistent stat ranks through transient attribute modifiers under Sanctuary-owned
 * identifiers, and clamps health, food and air to the resulting profile.
 */
public final class SanctuaryStatEffects {
	/**
	 * Vanilla baselines are subtracted, so each modifier carries only the difference; a profile
	 * max health of 26 gives a +6 modifier.
	 */
	private static final double VANILLA_MAX_HEALTH = 20.0;
	private static final double VANILLA_BLOCK_REACH = 4.5;
	private static final int VANILLA_FOOD_CAPACITY = 20;
	private static final int VANILLA_AIR_SUPPLY = 300;
	private static final Identifier VITALITY_MODIFIER = SanctuaryMod.id("progression/vitality");
	private static final Identifier MINING_MODIFIER = SanctuaryMod.id("progression/mining");
	private static final Identifier BUILDING_MODIFIER = SanctuaryMod.id("progression/building");

	/**
	 * Stores the player object beside its profile, so lookups can reject an entry left by an older
	 * object for the same UUID.
	 */
	private static final Map<UUID, AppliedPlayer> APPLIED = new HashMap<>();
	/**
	 * Weak keys let the FoodData of discarded players be collected, and values are weak references
	 * so they do not keep the owning player, and so its FoodData, reachable.
	 */
	private static final Map<FoodData, WeakReference<ServerPlayer>> FOOD_OWNERS = Collections.synchronizedMap(new WeakHashMap<>());

	private static boolean initialized;

	private SanctuaryStatEffects() {
	}

	public static void initialize() {
		if (initialized) {
			return;
		}
		initialized = true;
		// Respawn creates a new player object with fresh attributes and food data, so the profile
		// is applied to it again.
		ServerPlayerEvents.AFTER_RESPAWN.register((oldPlayer, newPlayer, alive) -> apply(newPlayer));
		ServerPlayerEvents.LEAVE.register(SanctuaryStatEffects::clear);
	}

	public static void apply(final ServerPlayer player) {
		final SanctuaryPlayerProgress progress = SanctuaryData.get(player.level().getServer())
				.player(player.getUUID());
		final SanctuaryStatProfile profile = SanctuaryStatProfile.from(progress);
		// Both caches are filled before the modifiers are set, so the query methods see the new
		// profile right away.
		APPLIED.put(player.getUUID(), new AppliedPlayer(player, profile));
		FOOD_OWNERS.put(player.getFoodData(), new WeakReference<>(player));
		applyModifier(
				player,
				Attributes.MAX_HEALTH,
				VITALITY_MODIFIER,
				profile.maxHealth() - VANILLA_MAX_HEALTH,
				AttributeModifier.Operation.ADD_VALUE);
		applyModifier(player, Attributes.BLOCK_BREAK_SPEED,
				MINING_MODIFIER, profile.miningMultiplier() - 1.0,
				AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
		applyModifier(player, Attributes.BLOCK_INTERACTION_RANGE,
				BUILDING_MODIFIER, profile.blockInteractionRange() - VANILLA_BLOCK_REACH,
				AttributeModifier.Operation.ADD_VALUE);

		// After max health drops, current health is trimmed to the new cap.
		if (player.getHealth() > player.getMaxHealth()) {
			player.setHealth(player.getMaxHealth());
		}
		clampFood(player.getFoodData(), profile.foodCapacity());
		if (player.getAirSupply() > profile.maxAirSupply()) {
			player.setAirSupply(profile.maxAirSupply());
		}
	}

	public static int foodCapacity(final FoodData foodData) {
		final ServerPlayer player = owner(foodData);
		final SanctuaryStatProfile profile = profile(player);
		// Falls back to 20 when the FoodData has no live owner or the owner has no applied
		// profile.
		return profile == null ? VANILLA_FOOD_CAPACITY : profile.foodCapacity();
	}

	public static int fastRegenerationThreshold(final FoodData foodData) {
		final ServerPlayer player = owner(foodData);
		final SanctuaryStatProfile profile = profile(player);
		return profile == null ? VANILLA_FOOD_CAPACITY : profile.fastRegenerationThreshold();
	}

	public static int slowRegenerationThreshold(final FoodData foodData) {
		final ServerPlayer player = owner(foodData);
		final SanctuaryStatProfile profile = profile(player);
		// Falls back to 18, two below the vanilla capacity.
		return profile == null ? VANILLA_FOOD_CAPACITY - 2 : profile.slowRegenerationThreshold();
	}

	public static int maxAirSupply(final ServerPlayer player) {
		final SanctuaryStatProfile profile = profile(player);
		return profile == null ? VANILLA_AIR_SUPPLY : profile.maxAirSupply();
	}

	public static boolean canSprint(final ServerPlayer player) {
		// Players who may fly can always sprint, and passengers depend only on their vehicle;
		// others need the run-sprint unlock, or no profile at all, plus enough food.
		if (player.getAbilities().mayfly) {
			return true;
		}
		if (player.isPassenger()) {
			return player.getVehicle() != null && player.getVehicle().canSprint();
		}
		final SanctuaryStatProfile profile = profile(player);
		return (profile == null || profile.unlocksRunSprint()) && player.getFoodData().hasEnoughFood();
	}

	private static ServerPlayer owner(final FoodData foodData) {
		final WeakReference<ServerPlayer> owner = FOOD_OWNERS.get(foodData);
		return owner == null ? null : owner.get();
	}

	private static SanctuaryStatProfile profile(final ServerPlayer player) {
		if (player == null) {
			return null;
		}
		final AppliedPlayer applied = APPLIED.get(player.getUUID());
		// The identity check returns null for a player object other than the one apply last saw,
		// such as one left over after a respawn.
		return applied != null && applied.player() == player ? applied.profile() : null;
	}

	private static void clear(final ServerPlayer player) {
		final AppliedPlayer applied = APPLIED.get(player.getUUID());
		// Removes the entry only when it belongs to this exact object, so a leave for an older
		// object keeps the current player's profile.
		if (applied != null && applied.player() == player) {
			APPLIED.remove(player.getUUID());
		}
		FOOD_OWNERS.remove(player.getFoodData());
	}

	private static void clampFood(final FoodData foodData, final int capacity) {
		if (foodData.getFoodLevel() > capacity) {
			foodData.setFoodLevel(capacity);
		}
		// Saturation is capped to the food level after food is lowered.
		if (foodData.getSaturationLevel() > foodData.getFoodLevel()) {
			foodData.setSaturation(foodData.getFoodLevel());
		}
	}

	private static void applyModifier(
			final ServerPlayer player,
			final Holder<Attribute> attribute,
			final Identifier id,
			final double amount,
			final AttributeModifier.Operation operation) {
		final AttributeInstance instance = player.getAttribute(attribute);
		if (instance == null) {
			SanctuaryMod.LOGGER.warn("[{}] Player {} is missing attribute {}.",
					"Sanctuary",
					player.getGameProfile().name(),
					attribute);
			return;
		}
		final AttributeModifier desired = new AttributeModifier(id, amount, operation);
		// Skips the update when the current modifier under this id already equals the desired one.
		if (!desired.equals(instance.getModifier(id))) {
			instance.addOrUpdateTransientModifier(desired);
		}
	}

	private record AppliedPlayer(ServerPlayer player, SanctuaryStatProfile profile) {
	}
}
