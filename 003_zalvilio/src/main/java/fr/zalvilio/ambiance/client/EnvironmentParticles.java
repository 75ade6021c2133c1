/*
 * Spawns client-side particles for sky events and for the player's surroundings. Meteor and comet
 * trails follow the synced event, while wetland mist, pollen and fireflies follow
 * LocalBiomeEnvironment and the real-world calendar. tick() is the single entry point and
 * refreshes LocalBiomeEnvironment first, because the later effects read its influences. Each
 * effect computes an influence, clears its cooldown and stops below a threshold, or else counts
 * the cooldown down. When the cooldown runs out it fires and sets a new random delay that shortens
 * as influence grows. Leaving a sky-lit world, or pausing, resets every cooldown and the biome
 * state.
 */
package fr.zalvilio.ambiance.client;

import fr.zalvilio.ambiance.environment.EnvironmentEvent;
import fr.zalvilio.ambiance.environment.EnvironmentTemporalContext;

import java.time.LocalDate;
import java.time.ZoneId;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.levelgen.Heightmap;

public final class EnvironmentParticles {
	/**
	 * Per-effect countdowns in calls to tick(); each is zeroed while its effect is inactive, so it
	 * fires on the first call after it becomes active again.
	 */
	private static int meteorCooldown;
	private static int cometCooldown;
	private static int mistCooldown;
	private static int pollenCooldown;
	private static int fireflyCooldown;
	private static final int[] POLLEN_COLORS = {0xF4D76A, 0xFFF0A6, 0xD8C84D};

	private EnvironmentParticles() {
	}

	public static void tick(Minecraft minecraft) {
		ClientLevel level = minecraft.level;
		LocalPlayer player = minecraft.player;
		if (level == null || player == null || minecraft.isPaused() || !level.dimensionType().hasSkyLight()) {
			resetCooldowns();
			LocalBiomeEnvironment.reset();
			return;
		}

		LocalBiomeEnvironment.tick(level, player);
		tickMeteors(level, player);
		tickComet(level, player);
		tickWetlandMist(level, player);
		tickPollen(level, player);
		tickFireflies(level, player);
	}

	private static void tickMeteors(ClientLevel level, Player player) {
		float influence = EnvironmentClientState.influence(EnvironmentEvent.METEOR_SHOWER);
		if (influence < 0.05F) {
			meteorCooldown = 0;
			return;
		}

		// Post-decrement: a cooldown of N skips N calls, and the effect fires on the next one.
		if (meteorCooldown-- > 0) {
			return;
		}

		RandomSource random = level.getRandom();
		// Influence 1 gives 30 plus 0–29 calls; influence 0.5 gives 45 plus 0–29.
		meteorCooldown = Math.max(30, 60 - Math.round(influence * 30.0F)) + random.nextInt(30);
		spawnMeteor(level, player, random);
	}

	private static void spawnMeteor(ClientLevel level, Player player, RandomSource random) {
		// Meteors start within 20 blocks horizontally and 17–26 blocks above the player, kept at
		// least 4 below the build limit.
		double startX = player.getX() + random.nextInt(41) - 20.0;
		double startZ = player.getZ() + random.nextInt(41) - 20.0;
		double startY = Math.min(level.getMaxY() - 4.0, player.getY() + 17.0 + random.nextDouble() * 9.0);
		// floorMod by 6,283 then dividing by 1,000 gives an angle from 0 to about 2π radians, so
		// every meteor under one seed flies the same heading.
		double seedAngle = (Math.floorMod(EnvironmentClientState.seed(), 6_283L)) / 1_000.0;
		double speedScale = 0.9 + random.nextDouble() * 0.2;
		double horizontalX = Math.cos(seedAngle) * 0.38 * speedScale;
		double verticalY = -0.27 * speedScale;
		double horizontalZ = Math.sin(seedAngle) * 0.38 * speedScale;

		// Twelve trail particles are placed backwards along the velocity in 0.64 steps; because
		// verticalY is negative, subtracting it puts the tail above the head.
		for (int tail = 0; tail < 12; tail++) {
			double offset = tail * 0.64;
			addSkyParticle(level, ParticleTypes.END_ROD, startX - horizontalX * offset, startY - verticalY * offset, startZ - horizontalZ * offset,
					horizontalX, verticalY, horizontalZ);
		}

		addSkyParticle(level, ParticleTypes.FIREWORK, startX, startY, startZ, horizontalX, verticalY, horizontalZ);
	}

	private static void tickComet(ClientLevel level, Player player) {
		float influence = EnvironmentClientState.influence(EnvironmentEvent.COMET);
		if (influence < 0.05F) {
			cometCooldown = 0;
			return;
		}

		if (cometCooldown-- > 0) {
			return;
		}
		// With a cooldown of 1, the comet updates on every other call.
		cometCooldown = 1;

		// The comet crosses during the first 480 ticks of each 1,000-tick window, counted from the
		// last event change, and is absent for the other 520.
		long tick = Math.floorMod(EnvironmentClientState.currentEventElapsedTicks(), 1_000L);
		if (tick >= 480L) {
			return;
		}

		double progress = tick / 480.0;
		// Shifting the seed by 12 bits usually gives the comet a heading different from the
		// meteors'.
		double seedAngle = (Math.floorMod(EnvironmentClientState.seed() >>> 12, 6_283L)) / 1_000.0;
		// The head moves from 26 blocks behind the player to 26 ahead along the heading, offset 13
		// blocks to the side. At tick 240, progress is 0.5, so the head is level with the player
		// and at its highest point, 19 + 7 = 26 blocks up.
		double crossTrack = -26.0 + progress * 52.0;
		double parallelTrack = 13.0;
		double directionX = Math.cos(seedAngle);
		double directionZ = Math.sin(seedAngle);
		double originX = player.getX() + directionX * crossTrack - directionZ * parallelTrack;
		double originZ = player.getZ() + directionZ * crossTrack + directionX * parallelTrack;
		double originY = Math.min(level.getMaxY() - 4.0, player.getY() + 19.0 + Math.sin(progress * Math.PI) * 7.0);
		double velocityX = directionX * 0.130;
		double velocityZ = directionZ * 0.130;

		// Trail particles sit 1.12 blocks apart and 0.14 lower per step, and move at 35% of the
		// head's speed.
		for (int tail = 1; tail <= 12; tail++) {
			double offset = tail * 1.12;
			addSkyParticle(level, ParticleTypes.END_ROD,
					originX - directionX * offset, originY - tail * 0.14, originZ - directionZ * offset,
					velocityX * 0.35, -0.008, velocityZ * 0.35);
		}

		addSkyParticle(level, ParticleTypes.FIREWORK, originX, originY, originZ, velocityX, -0.012, velocityZ);
	}

	private static void addSkyParticle(ClientLevel level, ParticleOptions options, double x, double y, double z,
			double velocityX, double velocityY, double velocityZ) {
		level.addParticle(options, true, true, x, y, z, velocityX, velocityY, velocityZ);
	}

	private static void tickWetlandMist(ClientLevel level, Player player) {
		// Rivers count at 62% of their influence and are added to swamp influence before clamping
		// to 1.
		float riverMist = LocalBiomeEnvironment.riverInfluence() * 0.62F;
		float influence = Mth.clamp(riverMist + LocalBiomeEnvironment.swampInfluence(), 0.0F, 1.0F);
		if (influence < 0.08F || !EnvironmentClientState.biomeEffectsEnabled()) {
			mistCooldown = 0;
			return;
		}
		if (mistCooldown-- > 0) {
			return;
		}

		RandomSource random = level.getRandom();
		// The cooldown is set before the location checks, so a rejected location still waits the
		// full delay; influence 1 gives 10 plus 0–9 calls.
		mistCooldown = Math.max(7, 24 - Math.round(influence * 14.0F)) + random.nextInt(10);
		BlockPos surface = randomSurfacePosition(level, player, random, 16, 10);
		if (surface == null || !LocalBiomeEnvironment.supportsWetlandMist(level.getBiome(surface))) {
			return;
		}

		double drift = level.getGameTime() * 0.008;
		level.addParticle(ParticleTypes.CLOUD,
				surface.getX() + random.nextDouble(), surface.getY() + 0.15 + random.nextDouble() * 0.65, surface.getZ() + random.nextDouble(),
				Math.sin(drift) * 0.006, 0.002, Math.cos(drift) * 0.006);
	}

	private static void tickPollen(ClientLevel level, Player player) {
		// Pollen needs daytime, an in-season month and little rain; a rain level of 2/3 or more
		// drops clearSky to 0.
		float daylight = daylightFactor(level);
		float season = pollenSeasonFactor();
		float clearSky = 1.0F - Mth.clamp(level.getRainLevel(1.0F) * 1.5F, 0.0F, 1.0F);
		float influence = LocalBiomeEnvironment.pollenInfluence() * daylight * season * clearSky;
		if (influence < 0.04F || !EnvironmentClientState.biomeEffectsEnabled()) {
			pollenCooldown = 0;
			return;
		}
		if (pollenCooldown-- > 0) {
			return;
		}

		RandomSource random = level.getRandom();
		pollenCooldown = Math.max(2, 10 - Math.round(influence * 7.0F)) + random.nextInt(6);
		// Strong influence spawns two motes per burst; each mote is skipped unless its random spot
		// is air in a biome that supports pollen.
		int motes = influence > 0.62F ? 2 : 1;
		for (int i = 0; i < motes; i++) {
			double x = player.getX() + random.nextDouble() * 24.0 - 12.0;
			double y = player.getY() + random.nextDouble() * 7.0 - 2.0;
			double z = player.getZ() + random.nextDouble() * 24.0 - 12.0;
			BlockPos position = BlockPos.containing(x, y, z);
			if (!level.getBlockState(position).isAir() || !LocalBiomeEnvironment.supportsPollen(level.getBiome(position))) {
				continue;
			}

			double drift = level.getGameTime() * 0.012 + i;
			int color = POLLEN_COLORS[random.nextInt(POLLEN_COLORS.length)];
			level.addParticle(new DustParticleOptions(color, 0.28F + random.nextFloat() * 0.22F), x, y, z,
					Math.sin(drift) * 0.008, 0.001 + random.nextDouble() * 0.004, Math.cos(drift) * 0.008);
			// On average one mote in five also drops a nectar particle.
			if (random.nextInt(5) == 0) {
				level.addParticle(ParticleTypes.FALLING_NECTAR, x, y + 0.4, z, 0.0, -0.006, 0.0);
			}
		}
	}

	private static void tickFireflies(ClientLevel level, Player player) {
		float night = nightFactor(level);
		float season = fireflySeasonFactor();
		// Rain reduces fireflies by at most 82%, so full rain still leaves 18% of the other
		// factors.
		float mildWeather = 1.0F - Mth.clamp(level.getRainLevel(1.0F) * 0.82F, 0.0F, 0.82F);
		float influence = LocalBiomeEnvironment.fireflyInfluence() * night * season * mildWeather;
		if (influence < 0.04F || !EnvironmentClientState.biomeEffectsEnabled()) {
			fireflyCooldown = 0;
			return;
		}
		if (fireflyCooldown-- > 0) {
			return;
		}

		RandomSource random = level.getRandom();
		fireflyCooldown = Math.max(4, 16 - Math.round(influence * 9.0F)) + random.nextInt(9);
		BlockPos surface = randomSurfacePosition(level, player, random, 13, 9);
		if (surface == null || !LocalBiomeEnvironment.supportsFireflies(level.getBiome(surface))) {
			return;
		}

		double x = surface.getX() + random.nextDouble();
		double y = surface.getY() + 0.45 + random.nextDouble() * 2.8;
		double z = surface.getZ() + random.nextDouble();
		BlockPos abovePosition = BlockPos.containing(x, y, z);
		// Fireflies need an air block at their randomly raised spawn point.
		if (!level.getBlockState(abovePosition).isAir()) {
			return;
		}
		level.addParticle(ParticleTypes.FIREFLY, x, y, z, (random.nextDouble() - 0.5) * 0.012,
				(random.nextDouble() - 0.35) * 0.008, (random.nextDouble() - 0.5) * 0.012);
	}

	/**
	 * Picks a random column within radius blocks of the player and returns its heightmap top,
	 * ignoring leaves. Returns null when that top is more than maximumHeightDifference blocks from
	 * the player's height, or reaches the world's lowest or highest y.
	 */
	private static BlockPos randomSurfacePosition(ClientLevel level, Player player, RandomSource random, int radius, int maximumHeightDifference) {
		int x = Mth.floor(player.getX()) + random.nextInt(radius * 2 + 1) - radius;
		int z = Mth.floor(player.getZ()) + random.nextInt(radius * 2 + 1) - radius;
		int y = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
		if (Math.abs(y - player.getY()) > maximumHeightDifference || y <= level.getMinY() || y >= level.getMaxY()) {
			return null;
		}

		return new BlockPos(x, y, z);
	}

	/**
	 * Ramps up over the first 1,200 ticks of the cycle and down over the last 1,200 before 12,000;
	 * for example, tick 600 gives 0.5, and any tick from 12,000 on gives 0.
	 */
	private static float daylightFactor(ClientLevel level) {
		long time = Math.floorMod(level.getDefaultClockTime(), 24_000L);
		if (time >= 12_000L) {
			return 0.0F;
		}
		return Mth.clamp(Math.min(time, 12_000L - time) / 1_200.0F, 0.0F, 1.0F);
	}

	/**
	 * Same shape as the aurora's night ramp but over 1,500 ticks, so fireflies reach full strength
	 * from 13,500 to 22,500.
	 */
	private static float nightFactor(ClientLevel level) {
		long time = Math.floorMod(level.getDefaultClockTime(), 24_000L);
		if (time < 12_000L) {
			return 0.0F;
		}
		return Mth.clamp(Math.min(time - 12_000L, 24_000L - time) / 1_500.0F, 0.0F, 1.0F);
	}

	/**
	 * Month indices 0–4 give full strength, 5 and 6 fade out, and any other index gives no pollen.
	 */
	private static float pollenSeasonFactor() {
		return switch (sanctuaryMonth()) {
			case 0, 1, 2, 3, 4 -> 1.0F;
			case 5 -> 0.62F;
			case 6 -> 0.24F;
			default -> 0.0F;
		};
	}

	private static float fireflySeasonFactor() {
		return switch (sanctuaryMonth()) {
			case 0, 1, 2, 3, 4 -> 1.0F;
			case 5 -> 0.58F;
			case 6 -> 0.18F;
			default -> 0.0F;
		};
	}

	/**
	 * Uses the real date in the system time zone, not game time, so the seasons follow the
	 * player's calendar.
	 */
	private static int sanctuaryMonth() {
		return EnvironmentTemporalContext.sanctuaryMonthIndex(LocalDate.now(ZoneId.systemDefault()));
	}

	private static void resetCooldowns() {
		meteorCooldown = 0;
		cometCooldown = 0;
		mistCooldown = 0;
		pollenCooldown = 0;
		fireflyCooldown = 0;
	}
}
