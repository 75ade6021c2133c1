/*
 * Runs timed particle effects for each player on the server. start records an action in ACTIVE
 * with its full tick duration. tick, which initialize registers to run at the end of each server
 * tick, calls emit once per active action and counts that action down. emit hands off to a spawn
 * method; for the three stream actions, it walks a falling arc of up to STREAM_SEGMENTS short
 * segments from a point on the body, draws particles at each midpoint, and stops at the first
 * block or fluid hit, where impact particles are sent. An entry goes away when its count reaches
 * zero, when the player leaves, dies or turns spectator, or on clear; start has no visible effect
 * until initialize has registered tick.
 */
package fr.zalvilio.sanctuary26.onlyfun.api.abjection;

import fr.zalvilio.sanctuary26.onlyfun.abjection.AbjectionRegistries;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ColorParticleOption;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ItemParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.ButtonBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class AbjectionActions {
	/**
	 * durationTicks is the number of times tick calls emit for a freshly started action; for
	 * example, PISS is emitted on 300 ticks.
	 */
	public enum Action {
		PISS(300, "piss"),
		VOMIT(160, "vomit"),
		SHIT(120, "shit"),
		SMOKE(200, "smoke");

		private final int durationTicks;
		private final String id;

		Action(int durationTicks, String id) {
			this.durationTicks = durationTicks;
			this.id = id;
		}

		public int durationTicks() {
			return this.durationTicks;
		}

		public String id() {
			return this.id;
		}
	}

	/**
	 * Outcome of start: STARTED for a new action, RESTARTED when the same action was already
	 * running and its timer was reset, and REJECTED when the player or action failed the checks.
	 */
	public enum StartResult {
		STARTED,
		RESTARTED,
		REJECTED
	}

	/**
	 * Maps a player id to the ticks left for each running action. The inner map is created on the
	 * first start, and the outer entry is dropped once it is empty.
	 */
	private static final Map<UUID, EnumMap<Action, Integer>> ACTIVE = new HashMap<>();
	/**
	 * Each stream is at most 64 segments, and each segment is its velocity times
	 * STREAM_STEP_LENGTH; a piss stream at speed 1.05 first moves 1.05 × 0.05 ≈ 0.053 blocks per
	 * segment.
	 */
	private static final int STREAM_SEGMENTS = 64;
	private static final double STREAM_STEP_LENGTH = 0.05D;
	// Exponent applied to the per-step drag factor, matching the sub-step length
	private static final double STREAM_STEP_SCALE = 0.17857142857142858D;
	private static final DustParticleOptions PISS_BRIGHT = new DustParticleOptions(0xEDD62E, 0.24F);
	private static final DustParticleOptions PISS_GOLD = new DustParticleOptions(0xD8B825, 0.20F);
	private static final DustParticleOptions PISS_AMBER = new DustParticleOptions(0xC6941A, 0.19F);
	private static final DustParticleOptions PISS_DEEP_GOLD = new DustParticleOptions(0xB88714, 0.17F);
	private static final DustParticleOptions VOMIT_GREEN = new DustParticleOptions(0x88A436, 0.24F);
	private static final DustParticleOptions VOMIT_YELLOW = new DustParticleOptions(0xB6B342, 0.20F);
	private static final DustParticleOptions VOMIT_ORANGE = new DustParticleOptions(0xA96A32, 0.19F);
	private static final DustParticleOptions VOMIT_BROWN = new DustParticleOptions(0x6E5828, 0.17F);
	private static final DustParticleOptions SHIT_SPLAT = new DustParticleOptions(0x4A2B14, 1.4F);
	private static final DustParticleOptions SHIT_MUD = new DustParticleOptions(0x6A4521, 0.22F);
	private static final ColorParticleOption PISS_BRIGHT_MIST = ColorParticleOption.create(ParticleTypes.ENTITY_EFFECT, 0xF0E35A);
	private static final ColorParticleOption PISS_GOLD_MIST = ColorParticleOption.create(ParticleTypes.ENTITY_EFFECT, 0xD8C43A);
	private static final ColorParticleOption PISS_AMBER_MIST = ColorParticleOption.create(ParticleTypes.ENTITY_EFFECT, 0xCDA128);
	private static final ColorParticleOption VOMIT_GREEN_MIST = ColorParticleOption.create(ParticleTypes.ENTITY_EFFECT, 0x95B33F);
	private static final ColorParticleOption VOMIT_YELLOW_MIST = ColorParticleOption.create(ParticleTypes.ENTITY_EFFECT, 0xC4C35B);
	private static final ColorParticleOption VOMIT_ORANGE_MIST = ColorParticleOption.create(ParticleTypes.ENTITY_EFFECT, 0xB97A3D);
	private static final ItemParticleOption VOMIT_FLESH = new ItemParticleOption(ParticleTypes.ITEM, Items.ROTTEN_FLESH);
	private static final ItemParticleOption VOMIT_EYE = new ItemParticleOption(ParticleTypes.ITEM, Items.SPIDER_EYE);
	private static final ItemParticleOption VOMIT_POTATO = new ItemParticleOption(ParticleTypes.ITEM, Items.POISONOUS_POTATO);
	/**
	 * Guards initialize so that the tick and disconnect handlers are registered only once.
	 */
	private static boolean initialized;

	private AbjectionActions() {}

	public static void initialize() {
		if (initialized) return;
		initialized = true;
		ServerTickEvents.END_SERVER_TICK.register(AbjectionActions::tick);
		ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> clear(handler.player.getUUID()));
	}

	public static StartResult start(ServerPlayer player, Action action) {
		// Rejects null arguments, dead or spectating players, and levels with no server, which are
		// client-side levels.
		if (player == null || action == null || !player.isAlive() || player.isSpectator() || player.level().getServer() == null) {
			return StartResult.REJECTED;
		}
		boolean restarted = restart(player.getUUID(), action);
		// A brand-new SHIT drops its first item at once, and spawnShitStream adds the later drops.
		// A restart skips this drop, so repeated starts do not pile up extra items.
		if (action == Action.SHIT && !restarted) {
			spawnShitDrop(player.level(), player);
		}
		return restarted ? StartResult.RESTARTED : StartResult.STARTED;
	}

	static boolean restart(UUID playerId, Action action) {
		// put returns the previous count, so a non-null result means the action was already
		// running. Either way the count is reset to the full duration, not extended.
		EnumMap<Action, Integer> actions = ACTIVE.computeIfAbsent(playerId, ignored -> new EnumMap<>(Action.class));
		return actions.put(action, action.durationTicks()) != null;
	}

	public static void clear(UUID playerId) {
		ACTIVE.remove(playerId);
	}

	static int remaining(UUID playerId, Action action) {
		// Returns 0 both when the player has no entry and when the action is not running; the
		// throwaway EnumMap only supplies that default.
		return ACTIVE.getOrDefault(playerId, new EnumMap<>(Action.class)).getOrDefault(action, 0);
	}

	private static void tick(MinecraftServer server) {
		Iterator<Map.Entry<UUID, EnumMap<Action, Integer>>> players = ACTIVE.entrySet().iterator();
		while (players.hasNext()) {
			Map.Entry<UUID, EnumMap<Action, Integer>> entry = players.next();
			ServerPlayer player = server.getPlayerList().getPlayer(entry.getKey());
			// An offline, dead or spectating player loses all of their actions at once; they are
			// dropped, not paused.
			if (player == null || !player.isAlive() || player.isSpectator()) {
				players.remove();
				continue;
			}

			Iterator<Map.Entry<Action, Integer>> actions = entry.getValue().entrySet().iterator();
			while (actions.hasNext()) {
				Map.Entry<Action, Integer> action = actions.next();
				// emit sees the count before it is decremented. An action started at 300 is
				// emitted with 300, 299, …, 1 and removed after the call with 1, which gives
				// exactly durationTicks emissions.
				emit(player, action.getKey(), action.getValue());
				int remaining = action.getValue() - 1;
				if (remaining <= 0) {
					actions.remove();
				} else {
					action.setValue(remaining);
				}
			}
			// Drops the player once every action has finished, so ACTIVE only holds players that
			// still have work.
			if (entry.getValue().isEmpty()) players.remove();
		}
	}

	private static void emit(ServerPlayer player, Action action, int remaining) {
		switch (action) {
			case PISS -> spawnPissStream(player);
			case VOMIT -> spawnVomitStream(player);
			// Only SHIT uses the remaining count, to time its item drops.
			case SHIT -> spawnShitStream(player, remaining);
			case SMOKE -> spawnSmoke(player);
		}
	}

	private static void spawnPissStream(ServerPlayer player) {
		ServerLevel level = player.level();
		Vec3 position = pissOrigin(player);
		Vec3 velocity = pissVelocity(player);
		// Each pass advances one segment, draws particles at its midpoint, then clips the segment
		// against collision shapes. The first hit ends the stream with an impact burst.
		for (int step = 0; step < STREAM_SEGMENTS; step++) {
			Vec3 next = position.add(velocity.scale(STREAM_STEP_LENGTH));
			Vec3 midpoint = position.lerp(next, 0.5D);
			level.sendParticles(pissCore(step), midpoint.x, midpoint.y, midpoint.z, 2, 0.012D, 0.012D, 0.012D, 0.0D);
			// The second layer appears on even steps only: steps 0, 4 and 8 use PISS_DEEP_GOLD,
			// and steps 2, 6 and 10 use PISS_BRIGHT. Mist is added on every third step.
			if ((step & 1) == 0) {
				level.sendParticles(step % 4 == 0 ? PISS_DEEP_GOLD : PISS_BRIGHT, midpoint.x, midpoint.y, midpoint.z, 2,
					0.010D, 0.010D, 0.010D, 0.0D);
			}
			if (step % 3 == 0) {
				level.sendParticles(pissMist(step), midpoint.x, midpoint.y, midpoint.z, 2, 0.012D, 0.012D, 0.012D, 0.0D);
			}

			HitResult hit = clip(level, player, position, next);
			// Buttons have no collision shape, so the stream finds them on its way by their outline.
			activateButton(level, player,
				level.clip(new ClipContext(position, next, ClipContext.Block.OUTLINE, ClipContext.Fluid.ANY, player)));
			// The button clip above runs before this return, so a button in the same segment as
			// the landing point is still pressed.
			if (hit.getType() != HitResult.Type.MISS) {
				pissImpact(level, hit.getLocation());
				return;
			}
			position = next;
			// Each segment adds a fixed downward change to the velocity and then multiplies it by
			// the drag factor. Because of this order, the added gravity is damped in the same
			// step.
			velocity = velocity.add(0.0D, -0.005357142857142857D, 0.0D)
				.scale(Math.pow(0.985D, STREAM_STEP_SCALE));
			// Stops once the stream falls below the lowest Y of the world, where no block can be
			// hit.
			if (position.y < level.getMinY()) return;
		}
	}

	private static void spawnVomitStream(ServerPlayer player) {
		ServerLevel level = player.level();
		Vec3 position = vomitOrigin(player);
		Vec3 velocity = vomitVelocity(player);
		// Sends one puff of white smoke at the mouth each tick, before the stream is drawn.
		level.sendParticles(ParticleTypes.WHITE_SMOKE, position.x, position.y, position.z, 2, 0.012D, 0.010D, 0.012D, 0.002D);
		for (int step = 0; step < STREAM_SEGMENTS; step++) {
			Vec3 next = position.add(velocity.scale(STREAM_STEP_LENGTH));
			Vec3 midpoint = position.lerp(next, 0.5D);
			level.sendParticles(vomitCore(step), midpoint.x, midpoint.y, midpoint.z, 2, 0.012D, 0.012D, 0.012D, 0.0D);
			if ((step & 1) == 0) {
				level.sendParticles(step % 4 == 0 ? VOMIT_BROWN : VOMIT_GREEN, midpoint.x, midpoint.y, midpoint.z, 2,
					0.010D, 0.010D, 0.010D, 0.0D);
			}

			// Vomit streams do not press buttons, because only the piss stream runs the outline
			// clip.
			HitResult hit = clip(level, player, position, next);
			if (hit.getType() != HitResult.Type.MISS) {
				vomitImpact(level, hit.getLocation());
				return;
			}
			position = next;
			// Pulls down harder and damps more than the piss stream (0.982 against 0.985), and it
			// starts slower, at 0.80, so the arc is shorter.
			velocity = velocity.add(0.0D, -0.0067857142857142855D, 0.0D)
				.scale(Math.pow(0.982D, STREAM_STEP_SCALE));
			if (position.y < level.getMinY()) return;
		}
	}

	private static void spawnShitStream(ServerPlayer player, int remaining) {
		ServerLevel level = player.level();
		Vec3 position = shitOrigin(player);
		Vec3 velocity = shitVelocity(player);
		// For a 120-tick run this drops at remaining 100, 80, 60, 40 and 20. 120 itself is
		// excluded because start already dropped one, so an uninterrupted run yields six items.
		if (remaining < Action.SHIT.durationTicks() && remaining % 20 == 0) {
			spawnShitDrop(level, player);
		}

		for (int step = 0; step < STREAM_SEGMENTS; step++) {
			Vec3 next = position.add(velocity.scale(STREAM_STEP_LENGTH));
			Vec3 midpoint = position.lerp(next, 0.5D);
			// progress goes from 0 to 1 across the segments, and the size grows with its square.
			// Step 31 gives progress ≈ 0.49 and a size of 0.05 + 0.24 × 1.5 ≈ 0.41, while step 63
			// gives 1.55. The spread grows linearly from 0.002 to 0.020.
			float progress = step / (float) (STREAM_SEGMENTS - 1);
			float spread = 0.002F + (progress * 0.018F);
			// The options are built anew for each segment because the size changes, unlike the
			// shared constants used by the other streams.
			level.sendParticles(new DustParticleOptions(0x5B3417, Mth.lerp(progress * progress, 0.05F, 1.55F)),
				midpoint.x, midpoint.y, midpoint.z, 1, spread, spread, spread, 0.0D);
			if ((step & 1) == 0) {
				level.sendParticles(new DustParticleOptions(0x75461F, Mth.lerp(progress * progress, 0.04F, 0.85F)),
					midpoint.x, midpoint.y, midpoint.z, 1, spread, spread, spread, 0.0D);
			}

			HitResult hit = clip(level, player, position, next);
			if (hit.getType() != HitResult.Type.MISS) {
				// This stream has no separate impact method; the splat and mud particles are sent
				// inline at the hit point.
				level.sendParticles(SHIT_SPLAT, hit.getLocation().x, hit.getLocation().y, hit.getLocation().z,
					2, 0.03D, 0.02D, 0.03D, 0.0D);
				level.sendParticles(SHIT_MUD, hit.getLocation().x, hit.getLocation().y, hit.getLocation().z,
					4, 0.04D, 0.025D, 0.04D, 0.0D);
				return;
			}
			position = next;
			velocity = velocity.add(0.0D, -0.005714285714285714D, 0.0D)
				.scale(Math.pow(0.986D, STREAM_STEP_SCALE));
			if (position.y < level.getMinY()) return;
		}
	}

	private static void spawnSmoke(ServerPlayer player) {
		ServerLevel level = player.level();
		Vec3 mouth = mouthOrigin(player);
		level.sendParticles(ParticleTypes.SMOKE, mouth.x, mouth.y, mouth.z, 2, 0.015D, 0.010D, 0.015D, 0.003D);
		// About one tick in three also adds a white smoke puff.
		if (level.getRandom().nextInt(3) == 0) {
			level.sendParticles(ParticleTypes.WHITE_SMOKE, mouth.x, mouth.y, mouth.z, 1, 0.010D, 0.008D, 0.010D, 0.002D);
		}
	}

	private static HitResult clip(ServerLevel level, ServerPlayer player, Vec3 from, Vec3 to) {
		// COLLIDER passes through blocks that have no collision shape, while Fluid.ANY makes water
		// and lava surfaces stop the stream.
		return level.clip(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.ANY, player));
	}

	private static Vec3 pissOrigin(ServerPlayer player) {
		// Uses only the yaw, so looking up or down does not move the origin. right is the
		// horizontal perpendicular of forward.
		Vec3 forward = Vec3.directionFromRotation(0.0F, player.getYRot()).normalize();
		Vec3 right = new Vec3(-forward.z, 0.0D, forward.x);
		// Shifts the origin sideways by 0.12 blocks; the main arm chooses the sign.
		double side = player.getMainArm() == HumanoidArm.RIGHT ? -0.12D : 0.12D;
		return player.position()
			.add(0.0D, player.getBbHeight() * 0.55D, 0.0D)
			.add(forward.scale(0.24D))
			.add(right.scale(side));
	}

	private static Vec3 pissVelocity(ServerPlayer player) {
		// Aims 22 degrees below the look pitch, clamped to 6..55. Looking level gives 22, looking
		// straight up (-90) gives 6, and looking straight down (90) gives 55. The player's
		// horizontal movement adds 18% of itself, and vertical movement is ignored.
		float pitch = Mth.clamp(player.getXRot() + 22.0F, 6.0F, 55.0F);
		return Vec3.directionFromRotation(pitch, player.getYRot()).normalize().scale(1.05D)
			.add(player.getDeltaMovement().multiply(0.18D, 0.0D, 0.18D));
	}

	private static Vec3 vomitOrigin(ServerPlayer player) {
		// Unlike pissOrigin, this uses the full look direction, so the origin follows the head up
		// and down.
		Vec3 forward = Vec3.directionFromRotation(player.getXRot(), player.getYRot()).normalize();
		return player.position()
			.add(0.0D, player.getBbHeight() * 0.82D, 0.0D)
			.add(forward.scale(0.18D));
	}

	private static Vec3 vomitVelocity(ServerPlayer player) {
		// The pitch is the look pitch plus 8, clamped to -18..42, so vomit can aim slightly
		// upward, while piss never goes above 6.
		float pitch = Mth.clamp(player.getXRot() + 8.0F, -18.0F, 42.0F);
		return Vec3.directionFromRotation(pitch, player.getYRot()).normalize().scale(0.80D)
			.add(player.getDeltaMovement().multiply(0.15D, 0.0D, 0.15D));
	}

	private static Vec3 shitOrigin(ServerPlayer player) {
		// Uses a backward vector from the yaw only, so the origin sits behind the player at 44% of
		// the height whatever the pitch.
		Vec3 backward = Vec3.directionFromRotation(0.0F, player.getYRot()).normalize().scale(-1.0D);
		return player.position()
			.add(0.0D, player.getBbHeight() * 0.44D, 0.0D)
			.add(backward.scale(0.16D));
	}

	private static Vec3 shitVelocity(ServerPlayer player) {
		Vec3 backward = Vec3.directionFromRotation(0.0F, player.getYRot()).normalize().scale(-1.0D);
		// Moves backward at 0.68 with an upward kick of 0.08, plus 10% of the player's horizontal
		// movement.
		return backward.scale(0.68D).add(0.0D, 0.08D, 0.0D)
			.add(player.getDeltaMovement().multiply(0.1D, 0.0D, 0.1D));
	}

	private static Vec3 mouthOrigin(ServerPlayer player) {
		// Same height as vomitOrigin, but 0.12 forward instead of 0.18.
		Vec3 forward = Vec3.directionFromRotation(player.getXRot(), player.getYRot()).normalize();
		return player.position()
			.add(0.0D, player.getBbHeight() * 0.82D, 0.0D)
			.add(forward.scale(0.12D));
	}

	private static void spawnShitDrop(ServerLevel level, ServerPlayer player) {
		Vec3 backward = Vec3.directionFromRotation(0.0F, player.getYRot()).normalize().scale(-1.0D);
		// The drop starts 0.08 further back and 0.08 lower than the stream origin, and it drifts
		// slowly backward and up.
		Vec3 position = shitOrigin(player).add(backward.scale(0.08D)).add(0.0D, -0.08D, 0.0D);
		Vec3 velocity = backward.scale(0.05D).add(0.0D, 0.02D, 0.0D);
		ItemEntity item = new ItemEntity(level, position.x, position.y, position.z,
			new ItemStack(AbjectionRegistries.SHIT_BALL), velocity.x, velocity.y, velocity.z);
		item.setPickUpDelay(10);
		item.setThrower(player);
		level.addFreshEntity(item);
	}

	private static DustParticleOptions pissCore(int step) {
		// Cycles by step modulo 3, so neighbouring segments differ; for example, step 4 gives
		// PISS_GOLD.
		return switch (step % 3) {
			case 0 -> PISS_BRIGHT;
			case 1 -> PISS_GOLD;
			default -> PISS_AMBER;
		};
	}

	private static ColorParticleOption pissMist(int step) {
		return switch (step % 3) {
			case 0 -> PISS_BRIGHT_MIST;
			case 1 -> PISS_GOLD_MIST;
			default -> PISS_AMBER_MIST;
		};
	}

	private static DustParticleOptions vomitCore(int step) {
		return switch (step % 3) {
			case 0 -> VOMIT_GREEN;
			case 1 -> VOMIT_YELLOW;
			default -> VOMIT_ORANGE;
		};
	}

	private static ItemParticleOption vomitChunk(ServerLevel level) {
		// The choice is random on each call, so the two chunks in a vomit impact may differ.
		return switch (level.getRandom().nextInt(3)) {
			case 0 -> VOMIT_FLESH;
			case 1 -> VOMIT_EYE;
			default -> VOMIT_POTATO;
		};
	}

	private static void activateButton(ServerLevel level, ServerPlayer player, HitResult hit) {
		// Only block hits count; a miss or an entity result does nothing.
		if (hit.getType() != HitResult.Type.BLOCK || !(hit instanceof BlockHitResult blockHit)) return;
		BlockPos pos = blockHit.getBlockPos();
		BlockState state = level.getBlockState(pos);
		// Skips buttons that are already powered, so a stream held on a button does not press it
		// again while it is still down.
		if (state.getBlock() instanceof ButtonBlock button && !state.getValue(ButtonBlock.POWERED)) {
			button.press(state, level, pos, player);
		}
	}

	private static void pissImpact(ServerLevel level, Vec3 position) {
		// Sends three particles of each core colour, two of each mist, and eight bubble pops at
		// the landing point.
		for (DustParticleOptions particle : new DustParticleOptions[]{PISS_BRIGHT, PISS_GOLD, PISS_AMBER}) {
			level.sendParticles(particle, position.x, position.y, position.z, 3, 0.02D, 0.02D, 0.02D, 0.0D);
		}
		for (ColorParticleOption particle : new ColorParticleOption[]{PISS_BRIGHT_MIST, PISS_GOLD_MIST, PISS_AMBER_MIST}) {
			level.sendParticles(particle, position.x, position.y, position.z, 2, 0.030D, 0.022D, 0.030D, 0.0D);
		}
		level.sendParticles(ParticleTypes.BUBBLE_POP, position.x, position.y, position.z, 8, 0.05D, 0.03D, 0.05D, 0.01D);
	}

	private static void vomitImpact(ServerLevel level, Vec3 position) {
		// Sends three particles of each of the four core colours and two of each mist, then
		// splash, sneeze, slime and two random food chunks.
		for (DustParticleOptions particle : new DustParticleOptions[]{VOMIT_GREEN, VOMIT_YELLOW, VOMIT_ORANGE, VOMIT_BROWN}) {
			level.sendParticles(particle, position.x, position.y, position.z, 3, 0.02D, 0.02D, 0.02D, 0.0D);
		}
		for (ColorParticleOption particle : new ColorParticleOption[]{VOMIT_GREEN_MIST, VOMIT_YELLOW_MIST, VOMIT_ORANGE_MIST}) {
			level.sendParticles(particle, position.x, position.y, position.z, 2, 0.030D, 0.022D, 0.030D, 0.0D);
		}
		level.sendParticles(ParticleTypes.SPLASH, position.x, position.y, position.z, 4, 0.035D, 0.015D, 0.035D, 0.01D);
		level.sendParticles(ParticleTypes.SNEEZE, position.x, position.y, position.z, 2, 0.03D, 0.02D, 0.03D, 0.0D);
		level.sendParticles(ParticleTypes.ITEM_SLIME, position.x, position.y, position.z, 3, 0.03D, 0.02D, 0.03D, 0.0D);
		for (int index = 0; index < 2; index++) {
			level.sendParticles(vomitChunk(level), position.x, position.y, position.z, 1, 0.03D, 0.02D, 0.03D, 0.0D);
		}
	}
}
