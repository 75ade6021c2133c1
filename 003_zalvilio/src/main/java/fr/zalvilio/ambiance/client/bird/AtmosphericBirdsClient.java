/*
 * Simulates ambient birds on the client: flocks spawn out of the player's view, drift toward
 * flying or ground targets, land on scored surface blocks, scatter when something nearby disturbs
 * them, and are drawn as camera-facing textured quads. Each end-of-tick callback may spawn a flock
 * on a random cooldown, then ticks every flock, which ticks its birds, and drops flocks that are
 * too far away or have no visible birds left. The render callback reads the same static FLOCKS
 * list and interpolates each bird between its previous and current positions. register hooks both
 * callbacks, and calling it more than once would tick and draw every flock more than once.
 */
package fr.zalvilio.ambiance.client.bird;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import fr.zalvilio.sanctuary26.ambiance.AmbianceMod;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderEvents;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3fc;

public final class AtmosphericBirdsClient {
	private static final Identifier LANDING_TEXTURE = AmbianceMod.id("textures/environment/bird_landing.png");
	private static final Identifier FLAP_1_TEXTURE = AmbianceMod.id("textures/environment/bird_flap1.png");
	private static final Identifier FLAP_2_TEXTURE = AmbianceMod.id("textures/environment/bird_flap2.png");
	/**
	 * Each texture gets its own emissive translucent render type, and renderType picks one of the
	 * three for each bird on each frame.
	 */
	private static final RenderType LANDING_RENDER_TYPE = RenderTypes.entityTranslucentEmissive(LANDING_TEXTURE);
	private static final RenderType FLAP_1_RENDER_TYPE = RenderTypes.entityTranslucentEmissive(FLAP_1_TEXTURE);
	private static final RenderType FLAP_2_RENDER_TYPE = RenderTypes.entityTranslucentEmissive(FLAP_2_TEXTURE);

	private static final int MAX_FLOCKS = 6;
	private static final int SPAWN_CHECK_TICKS = 100;
	/**
	 * Together with the variance, this puts spawn points 34 to 92 blocks from the player.
	 */
	private static final double SPAWN_MIN_DISTANCE = 34.0D;
	private static final double SPAWN_DISTANCE_VARIANCE = 58.0D;
	/**
	 * Kept squared so it can be compared with distanceToSqr without a square root; it applies both
	 * to flock anchors and to scattering birds.
	 */
	private static final double DESPAWN_DISTANCE_SQR = 190.0D * 190.0D;
	private static final double DISTURB_DISTANCE_SQR = 7.0D * 7.0D;
	/**
	 * 1.44 is 1.2 squared, so a bird snaps onto its spot once it is within 1.2 blocks.
	 */
	private static final double LANDING_REACHED_DISTANCE_SQR = 1.44D;
	private static final double LANDING_Y_OFFSET = 0.18D;
	private static final int FLOCK_LANDING_SEARCHES = 36;
	private static final int BIRD_LANDING_SEARCH_RADIUS = 6;
	/**
	 * A spawn direction is accepted only when its dot product with the look vector is at most
	 * 0.05, which is roughly 87 degrees or more away from the view; because the direction has no Y
	 * part, a steep up or down look lets most directions pass.
	 */
	private static final float OUT_OF_VIEW_DOT = 0.05F;

	/**
	 * Read by render and changed only in tick.
	 */
	private static final List<Flock> FLOCKS = new ArrayList<>();

	/**
	 * When this reaches zero a spawn attempt is made, and it is reset to 100 to 199 ticks.
	 */
	private static int spawnCooldownTicks;

	private AtmosphericBirdsClient() {
	}

	public static void register() {
		ClientTickEvents.END_CLIENT_TICK.register(AtmosphericBirdsClient::tick);
		LevelRenderEvents.AFTER_TRANSLUCENT_TERRAIN.register(AtmosphericBirdsClient::render);
	}

	private static void tick(Minecraft client) {
		ClientLevel level = client.level;
		LocalPlayer player = client.player;
		// Without a level or player, all flocks are cleared and the cooldown restarts at its full
		// 100 ticks, so a newly joined world waits before its first spawn.
		if (level == null || player == null) {
			FLOCKS.clear();
			spawnCooldownTicks = SPAWN_CHECK_TICKS;
			return;
		}

		RandomSource random = level.getRandom();
		spawnCooldownTicks = Math.max(0, spawnCooldownTicks - 1);

		if (spawnCooldownTicks <= 0) {
			// The cooldown is rerolled before the attempt, so an attempt that fails because of the
			// limit or the coin flip still waits 100 to 199 ticks.
			spawnCooldownTicks = SPAWN_CHECK_TICKS + random.nextInt(SPAWN_CHECK_TICKS);
			trySpawnFlock(level, player, random);
		}

		// An iterator lets flocks be removed inside the loop; each flock is ticked before its
		// discard check.
		Iterator<Flock> iterator = FLOCKS.iterator();
		while (iterator.hasNext()) {
			Flock flock = iterator.next();
			flock.tick(level, player, random);
			if (flock.shouldDiscard(player)) {
				iterator.remove();
			}
		}
	}

	private static void trySpawnFlock(ClientLevel level, LocalPlayer player, RandomSource random) {
		// Spawns only below the flock limit, and then only half of the time.
		if (FLOCKS.size() >= MAX_FLOCKS || random.nextInt(2) != 0) {
			return;
		}

		Vec3 start = chooseOutOfViewStartPosition(level, player, random);
		int count = chooseBirdCount(random);
		Flock flock = new Flock(start);
		// Spread grows with the count: a single bird sits exactly at the start, 2 to 3 birds
		// spread 6 blocks wide, 5 to 10 spread 11, and 12 to 20 spread 17 and 5.5 high instead of
		// 3.
		double horizontalSpread = count == 1 ? 0.0D : count >= 12 ? 17.0D : count >= 5 ? 11.0D : 6.0D;
		double verticalSpread = count == 1 ? 0.0D : count >= 12 ? 5.5D : 3.0D;

		for (int i = 0; i < count; i++) {
			// Each offset is uniform within half the spread either way, and it is kept as the
			// bird's flockOffset so the bird holds this place around the anchor later.
			Vec3 offset = new Vec3(
					(random.nextDouble() - 0.5D) * horizontalSpread,
					(random.nextDouble() - 0.5D) * verticalSpread,
					(random.nextDouble() - 0.5D) * horizontalSpread);
			flock.birds.add(new Bird(start.add(offset), offset, random));
		}

		FLOCKS.add(flock);
	}

	/**
	 * Weighted on a 0 to 99 roll: 58% give one bird, 20% two or three, 16% five to ten, and 6%
	 * twelve to twenty, so four birds never occur.
	 */
	private static int chooseBirdCount(RandomSource random) {
		int roll = random.nextInt(100);
		if (roll < 58) {
			return 1;
		}
		if (roll < 78) {
			return 2 + random.nextInt(2);
		}
		if (roll < 94) {
			return 5 + random.nextInt(6);
		}
		return 12 + random.nextInt(9);
	}

	/**
	 * Up to 16 random directions are tried and the first that faces away from the view is used; if
	 * all face into view, the point lies opposite the look vector, scaled by that vector's
	 * horizontal part, which is shorter than 1 when the player looks up or down.
	 */
	private static Vec3 chooseOutOfViewStartPosition(ClientLevel level, LocalPlayer player, RandomSource random) {
		Vec3 look = player.getViewVector(1.0F).normalize();

		for (int attempt = 0; attempt < 16; attempt++) {
			double angle = random.nextDouble() * Math.PI * 2.0D;
			double distance = SPAWN_MIN_DISTANCE + random.nextDouble() * SPAWN_DISTANCE_VARIANCE;
			Vec3 horizontal = new Vec3(Mth.cos((float) angle), 0.0D, Mth.sin((float) angle));
			if (horizontal.dot(look) > OUT_OF_VIEW_DOT) {
				continue;
			}

			double x = player.getX() + horizontal.x * distance;
			double z = player.getZ() + horizontal.z * distance;
			double y = chooseCruisingY(level, player, random, x, z, true);
			return new Vec3(x, y, z);
		}

		Vec3 behind = look.scale(-1.0D);
		double distance = SPAWN_MIN_DISTANCE + random.nextDouble() * SPAWN_DISTANCE_VARIANCE;
		double x = player.getX() + behind.x * distance;
		double z = player.getZ() + behind.z * distance;
		double y = chooseCruisingY(level, player, random, x, z, true);
		return new Vec3(x, y, z);
	}

	/**
	 * Starts from the surface height at the column, ignoring leaves. With allowNearGround there is
	 * a 68% chance of the low band at 4 to 13 above the surface; otherwise the higher of surface
	 * plus 9 to 33 and player Y plus 10 to 44 is used, e.g. surface 64 and player 70 give the
	 * higher of 73 to 97 and 80 to 114. The result stays 3 above the world minimum and 10 below
	 * the maximum.
	 */
	private static double chooseCruisingY(ClientLevel level, LocalPlayer player, RandomSource random, double x, double z, boolean allowNearGround) {
		int surfaceY = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, Mth.floor(x), Mth.floor(z));
		boolean nearGround = allowNearGround && random.nextInt(100) < 68;
		double y = nearGround
				? surfaceY + 4.0D + random.nextDouble() * 9.0D
				: Math.max(surfaceY + 9.0D + random.nextDouble() * 24.0D, player.getY() + 10.0D + random.nextDouble() * 34.0D);
		return Mth.clamp(y, level.getMinY() + 3.0D, level.getMaxY() - 10.0D);
	}

	/**
	 * Positions are made relative to the camera, and each visible bird is submitted as one quad.
	 */
	private static void render(LevelRenderContext context) {
		if (FLOCKS.isEmpty()) {
			return;
		}

		Minecraft client = Minecraft.getInstance();
		Camera camera = client.gameRenderer.mainCamera();
		Vec3 cameraPos = camera.position();
		Vector3fc left = camera.leftVector();
		Vector3fc up = camera.upVector();
		float tickDelta = client.getDeltaTracker().getGameTimeDeltaPartialTick(true);

		for (Flock flock : FLOCKS) {
			for (Bird bird : flock.birds) {
				if (!bird.visible) {
					continue;
				}

				// The render type changes with the flap frame, so each bird is submitted on its own.
				RenderType renderType = bird.renderType();
				Vec3 pos = bird.renderPosition(tickDelta).subtract(cameraPos);
				// Landed birds get a narrower, shorter quad (0.62 by 0.45 of size) than flying
				// ones (1.0 by 0.70); since size is 0.55 to 0.83, a flying bird's half-width is at
				// most 0.83 blocks.
				float halfWidth = bird.size * (bird.landed ? 0.62F : 1.0F);
				float halfHeight = bird.size * (bird.landed ? 0.45F : 0.70F);
				// All per-bird values are computed here so the lambda captures only fixed locals.
				boolean flip = bird.shouldFlip(left);
				int alpha = bird.alpha();
				context.submitNodeCollector().submitCustomGeometry(context.poseStack(), renderType,
						(pose, consumer) -> drawBillboard(consumer, pose, pos, left, up, halfWidth, halfHeight, flip, alpha));
			}
		}
	}

	/**
	 * Builds the quad from the camera's left and up vectors scaled by the half extents, so it
	 * always faces the camera; the corners differ only in position and U/V, while colour, overlay,
	 * light and normal are the same on all four.
	 */
	private static void drawBillboard(VertexConsumer consumer, PoseStack.Pose pose, Vec3 center, Vector3fc left, Vector3fc up, float halfWidth, float halfHeight, boolean flip, int alpha) {
		float lx = left.x() * halfWidth;
		float ly = left.y() * halfWidth;
		float lz = left.z() * halfWidth;
		float ux = up.x() * halfHeight;
		float uy = up.y() * halfHeight;
		float uz = up.z() * halfHeight;
		// Swapping the U range mirrors the texture horizontally.
		float minU = flip ? 1.0F : 0.0F;
		float maxU = flip ? 0.0F : 1.0F;

		float x = (float) center.x;
		float y = (float) center.y;
		float z = (float) center.z;

		consumer.addVertex(pose, x + lx - ux, y + ly - uy, z + lz - uz)
				.setColor(255, 255, 255, alpha)
				.setUv(minU, 1.0F)
				.setOverlay(OverlayTexture.NO_OVERLAY)
				.setLight(15728880)
				.setNormal(pose, 0.0F, 1.0F, 0.0F);
		consumer.addVertex(pose, x - lx - ux, y - ly - uy, z - lz - uz)
				.setColor(255, 255, 255, alpha)
				.setUv(maxU, 1.0F)
				.setOverlay(OverlayTexture.NO_OVERLAY)
				.setLight(15728880)
				.setNormal(pose, 0.0F, 1.0F, 0.0F);
		consumer.addVertex(pose, x - lx + ux, y - ly + uy, z - lz + uz)
				.setColor(255, 255, 255, alpha)
				.setUv(maxU, 0.0F)
				.setOverlay(OverlayTexture.NO_OVERLAY)
				.setLight(15728880)
				.setNormal(pose, 0.0F, 1.0F, 0.0F);
		consumer.addVertex(pose, x + lx + ux, y + ly + uy, z + lz + uz)
				.setColor(255, 255, 255, alpha)
				.setUv(minU, 0.0F)
				.setOverlay(OverlayTexture.NO_OVERLAY)
				.setLight(15728880)
				.setNormal(pose, 0.0F, 1.0F, 0.0F);
	}

	/**
	 * The heightmap gives the first free Y, so the block just below it is the surface. Heights at
	 * the world bounds, surfaces scoring 0, surfaces with no collision shape, and spots without
	 * two soft blocks above are all rejected. The spot is the column centre, 0.18 above the top of
	 * the surface.
	 */
	private static LandingSpot findSurfaceLandingSpot(ClientLevel level, int x, int z) {
		int y = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
		if (y <= level.getMinY() || y >= level.getMaxY()) {
			return null;
		}

		BlockPos surfacePos = new BlockPos(x, y - 1, z);
		BlockState surfaceState = level.getBlockState(surfacePos);
		int score = landingSurfaceScore(surfaceState);
		if (score <= 0 || surfaceState.getCollisionShape(level, surfacePos).isEmpty() || !hasLandingClearance(level, surfacePos.above())) {
			return null;
		}

		return new LandingSpot(new Vec3(x + 0.5D, y + LANDING_Y_OFFSET, z + 0.5D), score);
	}

	/**
	 * Scans a (2r+1) square of columns, 169 for radius 6, scoring each spot as surface score minus
	 * 12 times the squared horizontal distance. Example: grass 2 blocks away scores 120 - 48 = 72
	 * and beats stone right under the target at 28, but grass 3 blocks away scores 12 and loses to
	 * it. Returns null when no column qualifies.
	 */
	private static LandingSpot findClosestLandingSpot(ClientLevel level, Vec3 target, int radius) {
		int centerX = Mth.floor(target.x);
		int centerZ = Mth.floor(target.z);
		LandingSpot best = null;
		double bestScore = Double.NEGATIVE_INFINITY;

		for (int dx = -radius; dx <= radius; dx++) {
			for (int dz = -radius; dz <= radius; dz++) {
				LandingSpot spot = findSurfaceLandingSpot(level, centerX + dx, centerZ + dz);
				if (spot == null) {
					continue;
				}

				double xDistance = spot.position.x - target.x;
				double zDistance = spot.position.z - target.z;
				double score = spot.score - (xDistance * xDistance + zDistance * zDistance) * 12.0D;
				if (score > bestScore) {
					bestScore = score;
					best = spot;
				}
			}
		}

		return best;
	}

	private static boolean hasLandingClearance(ClientLevel level, BlockPos feetPos) {
		// Both the feet block and the block above it must be soft.
		return isSoftLandingSpace(level, feetPos) && isSoftLandingSpace(level, feetPos.above());
	}

	private static boolean isSoftLandingSpace(ClientLevel level, BlockPos pos) {
		BlockState state = level.getBlockState(pos);
		// A block is soft if it is air, carries the replaceable tag, or has no collision shape.
		return state.isAir() || state.is(BlockTags.REPLACEABLE) || state.getCollisionShape(level, pos).isEmpty();
	}

	/**
	 * Higher scores are preferred and 0 rules a block out; single blocks are checked before tags,
	 * so they keep their own score even when a later tag would also match.
	 */
	private static int landingSurfaceScore(BlockState state) {
		Block block = state.getBlock();
		if (block == Blocks.GRASS_BLOCK) {
			return 120;
		}
		if (block == Blocks.MOSS_BLOCK || block == Blocks.PALE_MOSS_BLOCK) {
			return 112;
		}
		if (block == Blocks.PODZOL || block == Blocks.MYCELIUM || block == Blocks.DIRT_PATH || block == Blocks.FARMLAND) {
			return 104;
		}
		if (state.is(BlockTags.DIRT)) {
			return 96;
		}
		if (state.is(BlockTags.LEAVES)) {
			return 76;
		}
		if (state.is(BlockTags.LOGS) || state.is(BlockTags.FENCES)) {
			return 64;
		}
		if (block == Blocks.STONE || block == Blocks.COBBLESTONE || block == Blocks.MOSSY_COBBLESTONE || block == Blocks.SAND || block == Blocks.RED_SAND) {
			return 28;
		}
		return 0;
	}

	/**
	 * The anchor is the moving centre that birds follow, target is where the anchor is heading,
	 * landingTarget marks a ground target, and targetTicks counts down to the next retarget.
	 */
	private static final class Flock {
		private final List<Bird> birds = new ArrayList<>();
		private Vec3 anchor;
		private Vec3 target;
		private boolean landingTarget;
		private int targetTicks;

		private Flock(Vec3 anchor) {
			this.anchor = anchor;
			this.target = anchor;
			this.landingTarget = false;
			this.targetTicks = 0;
		}

		private void tick(ClientLevel level, LocalPlayer player, RandomSource random) {
			// A flying target counts as reached within 18 blocks, so flying flocks retarget before
			// arriving, while a landing target is held until its timer runs out.
			boolean closeToFlyingTarget = !landingTarget && anchor.distanceToSqr(target) < 18.0D * 18.0D;
			// The check uses the value before decrementing, so a new flock with 0 picks a target
			// on its first tick; landing targets last 360 to 700 ticks and flying ones 160 to 340.
			if (targetTicks-- <= 0 || closeToFlyingTarget) {
				FlockTarget nextTarget = chooseFlockTarget(level, player, random, anchor);
				target = nextTarget.position;
				landingTarget = nextTarget.landing;
				targetTicks = nextTarget.landing ? 20 * (18 + random.nextInt(18)) : 20 * (8 + random.nextInt(10));
			}

			// The anchor covers a fixed share of the remaining distance each tick, 1.8% when
			// landing and 1.2% when flying, so it slows as it nears the target; 100 blocks away it
			// moves 1.2 blocks.
			anchor = anchor.lerp(target, landingTarget ? 0.018D : 0.012D);

			// Landing flocks centre activity on the spot itself, so birds search for ground and
			// disturbance is checked there rather than at the lagging anchor.
			Vec3 activityCenter = landingTarget ? target : anchor;
			boolean disturbed = isDisturbed(level, player, activityCenter);
			for (Bird bird : birds) {
				bird.tick(level, player, random, activityCenter, landingTarget, disturbed);
			}
		}

		/**
		 * One time in three a landing target is tried; otherwise, or when none is found, a flying
		 * point up to 85 blocks either way from the player is used.
		 */
		private FlockTarget chooseFlockTarget(ClientLevel level, LocalPlayer player, RandomSource random, Vec3 base) {
			if (random.nextInt(3) == 0) {
				Vec3 landing = findLandingTarget(level, player, random, base);
				if (landing != null) {
					return new FlockTarget(landing, true);
				}
			}

			double x = player.getX() + (random.nextDouble() - 0.5D) * 170.0D;
			double z = player.getZ() + (random.nextDouble() - 0.5D) * 170.0D;
			double y = chooseCruisingY(level, player, random, x, z, true);
			return new FlockTarget(new Vec3(x, y, z), false);
		}

		/**
		 * Samples 36 columns: the first 18 within 78 blocks of the player on each axis, the rest
		 * within 58 of base. Spots under 14 blocks from the player are skipped. Score is surface
		 * score minus 0.18 per block of height difference beyond 12, minus 0.12 per block of
		 * distance; grass 40 blocks away and 20 higher scores 120 - 1.44 - 4.8 = 113.76. Returns
		 * null if no sample qualifies.
		 */
		private Vec3 findLandingTarget(ClientLevel level, LocalPlayer player, RandomSource random, Vec3 base) {
			Vec3 best = null;
			double bestScore = Double.NEGATIVE_INFINITY;
			for (int i = 0; i < FLOCK_LANDING_SEARCHES; i++) {
				boolean nearPlayer = i < FLOCK_LANDING_SEARCHES / 2;
				double originX = nearPlayer ? player.getX() : base.x;
				double originZ = nearPlayer ? player.getZ() : base.z;
				double radius = nearPlayer ? 78.0D : 58.0D;
				int x = Mth.floor(originX + (random.nextDouble() - 0.5D) * radius * 2.0D);
				int z = Mth.floor(originZ + (random.nextDouble() - 0.5D) * radius * 2.0D);
				LandingSpot spot = findSurfaceLandingSpot(level, x, z);
				if (spot == null || spot.position.distanceToSqr(player.position()) < 14.0D * 14.0D) {
					continue;
				}

				double distanceToPlayer = Math.sqrt(spot.position.distanceToSqr(player.position()));
				double heightPenalty = Math.max(0.0D, Math.abs(spot.position.y - player.getY()) - 12.0D) * 0.18D;
				double score = spot.score - heightPenalty - distanceToPlayer * 0.12D;
				if (score > bestScore) {
					bestScore = score;
					best = spot.position;
				}
			}

			return best;
		}

		private boolean isDisturbed(ClientLevel level, LocalPlayer player, Vec3 center) {
			// The box, 46 wide and 28 high, is a cheap first filter, and the 34-block sphere check
			// below trims its corners.
			AABB box = AABB.ofSize(center, 46.0D, 28.0D, 46.0D);
			List<Entity> entities = level.getEntities((Entity) null, box, entity -> entity.isAlive() && !entity.isSpectator());
			for (Entity entity : entities) {
				if (entity.distanceToSqr(center) > 34.0D * 34.0D) {
					continue;
				}

				// The local player always counts within 7 blocks; any entity within 34 blocks counts
				// when it is a mob or projectile, carries a passenger, or moves faster than about
				// 0.37 blocks per tick (0.14 squared).
				if ((entity == player && entity.distanceToSqr(center) <= DISTURB_DISTANCE_SQR) || entity instanceof Mob || entity instanceof Projectile || entity.isVehicle() || entity.getDeltaMovement().lengthSqr() > 0.14D) {
					return true;
				}
			}

			return false;
		}

		/**
		 * Only scattering birds become invisible, so apart from distance a flock is dropped once
		 * every bird has scattered past 190 blocks.
		 */
		private boolean shouldDiscard(LocalPlayer player) {
			if (anchor.distanceToSqr(player.position()) > DESPAWN_DISTANCE_SQR) {
				return true;
			}

			for (Bird bird : birds) {
				if (bird.visible) {
					return false;
				}
			}
			return true;
		}
	}

	/**
	 * A bird flies, heads down to a ground spot, stays landed on a timer, then scatters;
	 * scattering is never cleared, so a scattered bird climbs away until it is hidden and never
	 * rejoins.
	 */
	private static final class Bird {
		private Vec3 position;
		private Vec3 previousPosition;
		private Vec3 velocity;
		private final Vec3 flockOffset;
		private final float size;
		private final int frameOffset;
		private boolean landed;
		private boolean landing;
		private boolean scattering;
		private boolean visible = true;
		private int landedTicks;
		private int ageTicks;

		/**
		 * frameOffset of 0 to 11 puts birds out of step when flapping, and the starting velocity
		 * is up to 0.09 either way on each horizontal axis.
		 */
		private Bird(Vec3 position, Vec3 flockOffset, RandomSource random) {
			this.previousPosition = position;
			this.position = position;
			this.velocity = new Vec3((random.nextDouble() - 0.5D) * 0.18D, 0.0D, (random.nextDouble() - 0.5D) * 0.18D);
			this.flockOffset = flockOffset;
			this.size = 0.55F + random.nextFloat() * 0.28F;
			this.frameOffset = random.nextInt(12);
			this.landedTicks = 0;
		}

		private void tick(ClientLevel level, LocalPlayer player, RandomSource random, Vec3 flockAnchor, boolean flockLanding, boolean disturbed) {
			ageTicks++;
			// Saving the old position first lets render interpolate; a landing sets both to the
			// target so the bird does not slide.
			previousPosition = position;

			// Only birds on the ground or heading down react to disturbance; birds in flight
			// ignore it.
			if (disturbed && (landed || landing)) {
				scatterFrom(player, random);
			}

			if (scattering) {
				// A scattering bird gains 0.018 upward speed each tick and keeps 99.6% of its
				// speed, so it climbs steadily away.
				velocity = velocity.add(0.0D, 0.018D, 0.0D).scale(0.996D);
				position = position.add(velocity);
				if (position.distanceToSqr(player.position()) > DESPAWN_DISTANCE_SQR) {
					visible = false;
				}
				return;
			}

			if (landed) {
				velocity = Vec3.ZERO;
				landedTicks--;
				// When the landing timer runs out, the bird leaves through the same scatter path.
				if (landedTicks <= 0 || disturbed) {
					scatterFrom(player, random);
				}
				return;
			}

			Vec3 target;
			boolean hasGroundTarget = false;
			// Each bird searches for its own ground around the flock target plus its horizontal
			// offset; if none is found, it hovers 7 plus the absolute vertical offset above that
			// point.
			if (flockLanding) {
				Vec3 searchCenter = flockAnchor.add(flockOffset.x, 0.0D, flockOffset.z);
				LandingSpot landingSpot = findClosestLandingSpot(level, searchCenter, BIRD_LANDING_SEARCH_RADIUS);
				if (landingSpot == null) {
					target = flockAnchor.add(flockOffset.x, 7.0D + Math.abs(flockOffset.y), flockOffset.z);
				} else {
					target = landingSpot.position;
					hasGroundTarget = true;
				}
			} else {
				target = flockAnchor.add(flockOffset);
			}
			// Recomputed every tick from whether a ground target was found this tick.
			landing = hasGroundTarget;
			Vec3 desired = target.subtract(position);
			// Velocity eases toward 0.13 when landing or 0.24 when flying, blending 6% or 4.5% per
			// tick; the distance check avoids normalizing a near-zero vector.
			if (desired.lengthSqr() > 0.001D) {
				double speed = landing ? 0.13D : 0.24D;
				velocity = velocity.lerp(desired.normalize().scale(speed), landing ? 0.06D : 0.045D);
			}
			position = position.add(velocity);

			if (landing && position.distanceToSqr(target) < LANDING_REACHED_DISTANCE_SQR) {
				position = target;
				previousPosition = target;
				velocity = Vec3.ZERO;
				landing = false;
				landed = true;
				// A landed bird stays 100 to 320 ticks unless disturbed.
				landedTicks = 20 * (5 + random.nextInt(12));
			}
		}

		/**
		 * The bird is pushed away from the player at 0.45 to 0.67 speed with an extra 0.16 to 0.31
		 * upward; if it sits exactly on the player, a random direction tilted upward is used
		 * instead.
		 */
		private void scatterFrom(LocalPlayer player, RandomSource random) {
			Vec3 away = position.subtract(player.position());
			if (away.lengthSqr() < 0.001D) {
				away = new Vec3(random.nextDouble() - 0.5D, 0.35D, random.nextDouble() - 0.5D);
			}
			away = away.normalize();
			velocity = away.scale(0.45D + random.nextDouble() * 0.22D).add(0.0D, 0.16D + random.nextDouble() * 0.15D, 0.0D);
			landed = false;
			landing = false;
			scattering = true;
			landedTicks = 0;
		}

		private Vec3 renderPosition(float tickDelta) {
			return previousPosition.lerp(position, tickDelta);
		}

		private RenderType renderType() {
			if (landed) {
				return LANDING_RENDER_TYPE;
			}
			// The frame switches every 5 ticks, shifted by frameOffset: age 7 plus offset 4 gives
			// 11 / 5 = 2, which is even, so the first flap texture is used.
			return (ageTicks + frameOffset) / 5 % 2 == 0 ? FLAP_1_RENDER_TYPE : FLAP_2_RENDER_TYPE;
		}

		/**
		 * Mirrors the sprite when the velocity points against the camera's left vector; landed
		 * birds have zero velocity and so are never mirrored.
		 */
		private boolean shouldFlip(Vector3fc cameraLeft) {
			double sideMotion = velocity.x * cameraLeft.x() + velocity.y * cameraLeft.y() + velocity.z * cameraLeft.z();
			return sideMotion < 0.0D;
		}

		private int alpha() {
			// Scattering birds are drawn a little more transparent.
			return scattering ? 210 : 235;
		}
	}

	/**
	 * Holds a target point and whether it is a ground spot.
	 */
	private static final class FlockTarget {
		private final Vec3 position;
		private final boolean landing;

		private FlockTarget(Vec3 position, boolean landing) {
			this.position = position;
			this.landing = landing;
		}
	}

	/**
	 * Holds a standing position and the surface score it was chosen with.
	 */
	private static final class LandingSpot {
		private final Vec3 position;
		private final int score;

		private LandingSpot(Vec3 position, int score) {
			this.position = position;
			this.score = score;
		}
	}
}
