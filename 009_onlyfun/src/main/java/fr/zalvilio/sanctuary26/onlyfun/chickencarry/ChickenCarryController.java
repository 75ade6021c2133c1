/*
 * Lets a crouching player with an empty hand pick up a chicken, holds it above their head each
 * server tick under hidden jump boost and slow falling, and puts it down on a later crouching
 * empty-hand use of an item or block. Two maps link player and chicken UUIDs both ways; pickup
 * fills both and clearAssociation empties both. While carried, the chicken has gravity, physics
 * and AI off; release restores them and searches for a collision-free spot. Disconnect, death or a
 * change of dimension releases it at the player's own position.
 */
package fr.zalvilio.sanctuary26.onlyfun.chickencarry;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.animal.chicken.Chicken;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class ChickenCarryController {
	/**
	 * Effects last 10 ticks and are renewed once 5 or fewer remain, so they wear off within 10
	 * ticks after carrying stops.
	 */
	private static final int EFFECT_DURATION_TICKS = 10;
	private static final double CHICKEN_HEIGHT_OFFSET = 0.5;
	private static final double CHICKEN_FORWARD_OFFSET = 0.18;
	/**
	 * Horizontal velocity is scaled by this and added to the target, placing the chicken ahead of
	 * the player's motion; moving 0.2 per tick along x shifts it 0.24 on x.
	 */
	private static final double CHICKEN_VELOCITY_COMPENSATION = 1.2;
	private static final double RELEASE_DISTANCE = 1.25;
	private static final double RELEASE_SIDE_OFFSET = 0.55;
	/**
	 * Tried in order: the candidate height, then rising to 2 blocks above, then down to 1 below;
	 * the first collision-free box wins.
	 */
	private static final double[] RELEASE_Y_OFFSETS = new double[] {0.0, 0.25, 0.5, 1.0, 1.5, 2.0, -0.25, -0.5, -1.0};

	/**
	 * The two maps must mirror each other: every player-to-chicken entry has the matching
	 * chicken-to-player entry.
	 */
	private static final Map<UUID, UUID> PLAYER_TO_CHICKEN = new HashMap<>();
	private static final Map<UUID, UUID> CHICKEN_TO_PLAYER = new HashMap<>();

	private ChickenCarryController() {
	}

	public static void register() {
		UseEntityCallback.EVENT.register((player, level, hand, entity, hitResult) -> tryPickUpChicken(player, level, hand, entity));
		UseItemCallback.EVENT.register(ChickenCarryController::tryReleaseChicken);
		// Item use and block use both lead to release, so using empty air or a block both set the
		// chicken down.
		UseBlockCallback.EVENT.register((player, level, hand, hitResult) -> tryReleaseChicken(player, level, hand));
		ServerTickEvents.END_SERVER_TICK.register(server ->
			server.getPlayerList().getPlayers().forEach(ChickenCarryController::tickCarriedChicken)
		);
		// On disconnect the chicken is placed at the player's position, not thrown ahead.
		ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> releaseChicken(handler.player, false));
	}

	private static InteractionResult tryPickUpChicken(Player player, Level level, InteractionHand hand, Entity entity) {
		if (player.isSpectator() || !player.isCrouching() || !(entity instanceof Chicken chicken)
			|| !player.getItemInHand(hand).isEmpty() || chicken.isPassenger()) {
			return InteractionResult.PASS;
		}

		// The client only reports success; the server does all the bookkeeping.
		if (level.isClientSide()) {
			return InteractionResult.SUCCESS;
		}

		// A player carries at most one chicken and a chicken has at most one carrier; a second
		// attempt passes.
		if (!(player instanceof ServerPlayer serverPlayer)
			|| PLAYER_TO_CHICKEN.containsKey(player.getUUID())
			|| CHICKEN_TO_PLAYER.containsKey(chicken.getUUID())) {
			return InteractionResult.PASS;
		}

		PLAYER_TO_CHICKEN.put(player.getUUID(), chicken.getUUID());
		CHICKEN_TO_PLAYER.put(chicken.getUUID(), player.getUUID());
		chicken.stopRiding();
		// Gravity, physics and AI are switched off so the chicken stays where positionChicken
		// snaps it each tick; releaseChicken turns all three back on.
		chicken.setNoGravity(true);
		chicken.noPhysics = true;
		chicken.setNoAi(true);
		positionChicken(serverPlayer, chicken);
		return InteractionResult.SUCCESS_SERVER;
	}

	private static InteractionResult tryReleaseChicken(Player player, Level level, InteractionHand hand) {
		// Release runs only on the server and only when a live carried chicken is found.
		if (level.isClientSide() || player.isSpectator() || !player.isCrouching() || !player.getItemInHand(hand).isEmpty() || getCarriedChicken(player) == null) {
			return InteractionResult.PASS;
		}

		releaseChicken(player, true);
		return InteractionResult.SUCCESS_SERVER;
	}

	private static void tickCarriedChicken(ServerPlayer player) {
		Chicken chicken = getCarriedChicken(player);
		if (chicken == null) {
			return;
		}

		// Dead player, or chicken in another level than the player: release at the player's
		// position.
		if (!player.isAlive() || chicken.level() != player.level()) {
			releaseChicken(player, false);
			return;
		}

		positionChicken(player, chicken);
		refreshHiddenEffect(player, MobEffects.JUMP_BOOST);
		refreshHiddenEffect(player, MobEffects.SLOW_FALLING);
	}

	private static void refreshHiddenEffect(ServerPlayer player, Holder<MobEffect> effect) {
		MobEffectInstance current = player.getEffect(effect);
		// Renews when the effect is missing, has another amplifier, or has 5 or fewer ticks left;
		// the false flags mean not ambient, no particles and no icon.
		if (current == null || current.getAmplifier() != 0 || current.getDuration() <= EFFECT_DURATION_TICKS / 2) {
			player.addEffect(new MobEffectInstance(effect, EFFECT_DURATION_TICKS, 0, false, false, false));
		}
	}

	/**
	 * Target is the feet plus eye height plus 0.5, plus 0.18 along the unnormalized horizontal
	 * look, plus 1.2 times horizontal velocity. Standing still, looking level toward +z with eye
	 * height 1.62, the chicken sits 2.12 up and 0.18 forward.
	 */
	private static void positionChicken(ServerPlayer player, Chicken chicken) {
		Vec3 look = player.getLookAngle();
		Vec3 horizontalLook = new Vec3(look.x, 0.0, look.z).scale(CHICKEN_FORWARD_OFFSET);
		Vec3 horizontalMotion = new Vec3(player.getDeltaMovement().x, 0.0, player.getDeltaMovement().z)
			.scale(CHICKEN_VELOCITY_COMPENSATION);
		Vec3 target = player.position()
			.add(0.0, player.getEyeHeight() + CHICKEN_HEIGHT_OFFSET, 0.0)
			.add(horizontalLook)
			.add(horizontalMotion);
		chicken.snapTo(target.x, target.y, target.z, player.getYRot(), 0.0F);
		chicken.setYBodyRot(player.getYRot());
		chicken.setYHeadRot(player.getYRot());
		// Velocity and fall distance are cleared every tick so the chicken neither drifts nor
		// keeps fall damage built up while held.
		chicken.setDeltaMovement(Vec3.ZERO);
		chicken.resetFallDistance();
	}

	private static void releaseChicken(Player player, boolean dropIntoWorld) {
		Chicken chicken = getCarriedChicken(player);
		if (chicken == null) {
			// Even with no chicken found, the player's entry is removed so the maps do not keep a
			// dead link.
			clearAssociation(player.getUUID(), null);
			return;
		}

		clearAssociation(player.getUUID(), chicken.getUUID());
		chicken.setNoGravity(false);
		chicken.noPhysics = false;
		chicken.setNoAi(false);

		Vec3 position = findSafeReleasePosition(player, chicken, dropIntoWorld);
		chicken.snapTo(position.x, position.y, position.z, player.getYRot(), 0.0F);
		chicken.setYBodyRot(player.getYRot());
		chicken.setYHeadRot(player.getYRot());
		chicken.setDeltaMovement(Vec3.ZERO);
		chicken.resetFallDistance();
	}

	/**
	 * With dropIntoWorld, tries 1.25 ahead, then 0.55 to each side of that point, then the
	 * player's spot; otherwise only the player's spot. If no candidate fits, the chicken goes
	 * above the player's head.
	 */
	private static Vec3 findSafeReleasePosition(Player player, Chicken chicken, boolean dropIntoWorld) {
		Vec3 base = player.position();
		Vec3 forward = horizontalLook(player);
		// Forward rotated a quarter turn in the horizontal plane.
		Vec3 side = new Vec3(-forward.z, 0.0, forward.x);
		Vec3[] candidates = dropIntoWorld
			? new Vec3[] {
				base.add(forward.scale(RELEASE_DISTANCE)),
				base.add(forward.scale(RELEASE_DISTANCE)).add(side.scale(RELEASE_SIDE_OFFSET)),
				base.add(forward.scale(RELEASE_DISTANCE)).add(side.scale(-RELEASE_SIDE_OFFSET)),
				base
			}
			: new Vec3[] {base};

		for (Vec3 candidate : candidates) {
			Vec3 safe = findSafeStandingPosition(chicken.level(), chicken, candidate);
			if (safe != null) {
				return safe;
			}
		}

		return base.add(0.0, player.getEyeHeight() + CHICKEN_HEIGHT_OFFSET, 0.0);
	}

	private static Vec3 horizontalLook(Player player) {
		Vec3 look = player.getLookAngle();
		Vec3 horizontal = new Vec3(look.x, 0.0, look.z);
		// Squared length above 0.0001 means a horizontal length above 0.01, enough to normalize.
		if (horizontal.lengthSqr() > 0.0001) {
			return horizontal.normalize();
		}

		// Looking straight up or down: fall back to the yaw direction
		double yaw = Math.toRadians(player.getYRot());
		// Yaw 0 gives (0, 0, 1), so yaw 0 faces +z.
		return new Vec3(-Math.sin(yaw), 0.0, Math.cos(yaw));
	}

	private static Vec3 findSafeStandingPosition(Level level, Chicken chicken, Vec3 position) {
		for (double yOffset : RELEASE_Y_OFFSETS) {
			Vec3 candidate = position.add(0.0, yOffset, 0.0);
			AABB box = chicken.getDimensions(Pose.STANDING)
				.makeBoundingBox(candidate)
				.deflate(0.0001);
			if (level.noCollision(chicken, box)) {
				return candidate;
			}
		}

		return null;
	}

	private static Chicken getCarriedChicken(Player player) {
		UUID chickenId = PLAYER_TO_CHICKEN.get(player.getUUID());
		if (chickenId == null || player.level().getServer() == null) {
			return null;
		}

		// Every server level is searched, since the chicken can be in another dimension; if none
		// holds it alive, the link is cleared.
		for (ServerLevel level : player.level().getServer().getAllLevels()) {
			Entity entity = level.getEntity(chickenId);
			if (entity instanceof Chicken chicken && chicken.isAlive()) {
				return chicken;
			}
		}

		clearAssociation(player.getUUID(), chickenId);
		return null;
	}

	public static boolean isChickenCarried(Entity entity) {
		// Checks only the map, so it stays true for a stale entry until that entry is cleared.
		return entity instanceof Chicken && CHICKEN_TO_PLAYER.containsKey(entity.getUUID());
	}

	private static void clearAssociation(UUID playerId, UUID chickenId) {
		// A null chickenId means the chicken is looked up from the player's entry before removal.
		UUID resolvedChickenId = chickenId != null ? chickenId : PLAYER_TO_CHICKEN.get(playerId);
		PLAYER_TO_CHICKEN.remove(playerId);
		if (resolvedChickenId != null) {
			CHICKEN_TO_PLAYER.remove(resolvedChickenId);
		}
	}
}
