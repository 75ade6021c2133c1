package fr.zalvilio.sanctuary26.sanctuary.world;

import fr.zalvilio.sanctuary26.sanctuary.SanctuaryMod;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.PlayerSpawnFinder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;
import net.minecraft.world.level.levelgen.NoiseGeneratorSettings;
import net.minecraft.world.level.storage.LevelData;

/**
 * Picks a natural overworld spawn at the first start of a world, and only when the overworld uses
 * the mod's "sanctuary" noise settings.
 */
public final class SanctuarySpawn {
	private static final ResourceKey<NoiseGeneratorSettings> SANCTUARY_NOISE_SETTINGS =
			ResourceKey.create(Registries.NOISE_SETTINGS, SanctuaryMod.id("sanctuary"));
	private static final int SEARCH_RADIUS_CHUNKS = 3;
	private static final int SEARCH_STEP_CHUNKS = 1;

	private SanctuarySpawn() {
	}

	public static void register() {
		ServerLifecycleEvents.SERVER_STARTED.register(SanctuarySpawn::setDefaultSpawn);
	}

	private static void setDefaultSpawn(MinecraftServer server) {
		ServerLevel overworld = server.overworld();
		if (!isSanctuaryGenerator(overworld) || overworld.getGameTime() > 0L) {
			return;
		}

		// This runs on every start, but only a world that has never ticked gets a found position
		// as its stored respawn data, with yaw and pitch of zero.
		BlockPos spawn = findNaturalSpawn(overworld);
		if (spawn != null) {
			server.setRespawnData(LevelData.RespawnData.of(Level.OVERWORLD, spawn, 0.0F, 0.0F));
			SanctuaryMod.LOGGER.info("[{}] Natural Sanctuary spawn selected at {}.",
					"Sanctuary", spawn.toShortString());
		} else {
			SanctuaryMod.LOGGER.warn("[{}] No natural spawn found inside the central envelope; keeping the vanilla suggestion.",
					"Sanctuary");
		}
	}

	/**
	 * Tries chunk (0,0) first, then square rings of radius 1 to 3, so at most 7x7 = 49 chunks are
	 * searched. Returns null if none yields a spawn.
	 */
	private static BlockPos findNaturalSpawn(ServerLevel level) {
		BlockPos center = PlayerSpawnFinder.getSpawnPosInChunk(level, new ChunkPos(0, 0));
		if (center != null) {
			return center;
		}

		// Walk square rings of chunks around the origin, growing outward one ring at a time.
		for (int radius = SEARCH_STEP_CHUNKS; radius <= SEARCH_RADIUS_CHUNKS; radius++) {
			// The top and bottom rows include the corners. For radius 1 that is 3 + 3 chunks.
			for (int offset = -radius; offset <= radius; offset++) {
				BlockPos candidate = findInChunk(level, offset, -radius);
				if (candidate != null) {
					return candidate;
				}
				candidate = findInChunk(level, offset, radius);
				if (candidate != null) {
					return candidate;
				}
			}

			// The side columns skip the corners the rows already covered, so each ring of radius r
			// visits 8r chunks exactly once.
			for (int offset = -radius + 1; offset < radius; offset++) {
				BlockPos candidate = findInChunk(level, -radius, offset);
				if (candidate != null) {
					return candidate;
				}
				candidate = findInChunk(level, radius, offset);
				if (candidate != null) {
					return candidate;
				}
			}
		}

		return null;
	}

	private static BlockPos findInChunk(ServerLevel level, int chunkX, int chunkZ) {
		return PlayerSpawnFinder.getSpawnPosInChunk(level, new ChunkPos(chunkX, chunkZ));
	}

	/**
	 * False for any generator that is not noise-based.
	 */
	public static boolean isSanctuaryGenerator(ServerLevel level) {
		return level.getChunkSource().getGenerator() instanceof NoiseBasedChunkGenerator generator
				&& generator.generatorSettings().is(SANCTUARY_NOISE_SETTINGS);
	}
}
