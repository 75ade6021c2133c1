/*
 * Keeps exactly one NotchEntity alive in the Alpha dimension and keeps its defeat flag in step
 * with the world milestone. A listener on the end of each level tick calls reconcile every 40 game
 * ticks while players are in that level. reconcile gathers the loaded residents and picks one as
 * canonical, spawning one at the residence if none exists, then discards the rest. The chosen UUID
 * is persisted in SpawnState so the same entity wins on later passes. restore runs the same pass
 * with the load checks bypassed, and inspect reports a snapshot without spawning or discarding.
 */
package fr.zalvilio.sanctuary26.itsalive.entity.notch;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import fr.zalvilio.sanctuary26.itsalive.ItsAliveMod;
import fr.zalvilio.sanctuary26.itsalive.registry.ItsAliveEntityTypes;
import fr.zalvilio.sanctuary26.sanctuary.api.notch.SanctuaryNotchMilestone;
import fr.zalvilio.sanctuary26.sanctuary.api.world.SanctuaryAlphaWorld;
import fr.zalvilio.sanctuary26.sanctuary.world.SanctuaryDimensions;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.util.datafix.DataFixTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

/**
 * Maintient exactement un résident canonique dans la résidence de l'Alpha.
 *
 * <p>La vérification périodique ne se fait que lorsque le chunk de la résidence est chargé.</p>
 */
public final class NotchResidentService {
	/**
	 * A check runs only on game ticks that are an exact multiple of this value.
	 */
	private static final int CHECK_INTERVAL = 40;
	/**
	 * Guards initialize so the tick listener is registered at most once, however often initialize
	 * is called.
	 */
	private static boolean initialized;

	private NotchResidentService() {
	}

	/** Enregistre la vérification périodique du résident de l'Alpha. */
	public static void initialize() {
		if (initialized) {
			return;
		}
		initialized = true;
		ServerTickEvents.END_LEVEL_TICK.register(NotchResidentService::tick);
		ItsAliveMod.LOGGER.debug("[{}] Registered the unique Alpha resident service.", "It's Alive !");
	}

	/**
	 * Uses the same ordering as reconcile, so the UUID reported here is the one reconcile would
	 * keep; computeIfAbsent may create the saved state if it is absent.
	 */
	public static Inspection inspect(MinecraftServer server) {
		ServerLevel level = server.getLevel(SanctuaryDimensions.ALPHA);
		if (level == null) {
			return Inspection.unavailable();
		}
		SpawnState state = level.getDataStorage().computeIfAbsent(SpawnState.TYPE);
		List<NotchEntity> residents = loadedResidents(level);
		NotchEntity canonical = selectCanonical(residents, state.canonicalUuid()).orElse(null);
		return new Inspection(true, residents.size(), canonical == null ? null : canonical.getUUID(),
			canonical == null ? null : canonical.phase(),
			canonical == null ? null : canonical.blockPosition(),
			SanctuaryNotchMilestone.isDefeated(server));
	}

	/**
	 * getChunkAt loads the residence chunk first; then forceHome skips reconcile's load checks and
	 * always sends the canonical resident home.
	 */
	public static Inspection restore(MinecraftServer server) {
		ServerLevel level = server.getLevel(SanctuaryDimensions.ALPHA);
		if (level == null) {
			return Inspection.unavailable();
		}
		BlockPos home = SanctuaryAlphaWorld.residence(level.getSeed());
		level.getChunkAt(home);
		reconcile(level, true);
		return inspect(server);
	}

	/**
	 * Runs for every server level, so other dimensions, empty levels and off-interval ticks are
	 * filtered out first.
	 */
	private static void tick(ServerLevel level) {
		if (!level.dimension().equals(SanctuaryDimensions.ALPHA) || level.players().isEmpty()
			|| level.getGameTime() % CHECK_INTERVAL != 0L) {
			return;
		}
		reconcile(level, false);
	}

	private static void reconcile(ServerLevel level, boolean forceHome) {
		BlockPos home = SanctuaryAlphaWorld.residence(level.getSeed());
		// Without forceHome, nothing is done while the home chunk, or the entities (which load after
		// their chunk) of any chunk within the titan's reach of home, where the resident may stand,
		// are not loaded, so a resident that is merely unloaded is never duplicated.
		if (!forceHome && (!level.isLoaded(home) || !residentChunksLoaded(level, home))) {
			return;
		}
		SpawnState state = level.getDataStorage().computeIfAbsent(SpawnState.TYPE);
		List<NotchEntity> residents = loadedResidents(level);
		NotchEntity canonical = selectCanonical(residents, state.canonicalUuid()).orElse(null);
		// No loaded resident matched, so one is created; if creation or adding fails, the method
		// returns before any discard or state write.
		if (canonical == null) {
			canonical = ItsAliveEntityTypes.NOTCH.create(level, EntitySpawnReason.EVENT);
			if (canonical == null) {
				return;
			}
			canonical.initializeAtHome(home, SanctuaryNotchMilestone.isDefeated(level.getServer()));
			if (!level.addFreshEntity(canonical)) {
				return;
			}
			// Narrowing the list to the new entity means the discard loop below removes nothing on
			// a spawning pass.
			residents = List.of(canonical);
			ItsAliveMod.LOGGER.info("[{}] Placed Notch in the Alpha residence at {}.", "It's Alive !", home);
		}
		// The comparison is by identity, so every other loaded NotchEntity, including one with the
		// same type, is removed.
		for (NotchEntity resident : residents) {
			if (resident != canonical) {
				resident.discard();
			}
		}

		state.setCanonicalUuid(canonical.getUUID());
		// An entity that is defeated while the world milestone is not triggers a migration, so the
		// milestone is read again after it.
		if (canonical.isDefeated() && !SanctuaryNotchMilestone.isDefeated(level.getServer())) {
			SanctuaryNotchMilestone.migrateLegacyVictory(level, canonical.legacyRewardGranted());
		}
		boolean defeated = SanctuaryNotchMilestone.isDefeated(level.getServer());
		// Without forceHome the resident is only reset when its own defeat flag disagrees with the
		// world's.
		if (forceHome || defeated != canonical.isDefeated()) {
			canonical.restoreAtHome(home, defeated);
		}
	}

	private static boolean residentChunksLoaded(ServerLevel level, BlockPos home) {
		// Chunk coordinates come from block coordinates shifted right by 4; e.g. home x=100 with
		// reach 20 spans (80>>4)=5 to (120>>4)=7, three chunk columns, and the shift floors
		// negatives (-5>>4 = -1).
		int reach = Mth.ceil(NotchEntity.TITAN_HOME_RADIUS);
		for (int x = (home.getX() - reach) >> 4; x <= (home.getX() + reach) >> 4; x++) {
			for (int z = (home.getZ() - reach) >> 4; z <= (home.getZ() + reach) >> 4; z++) {
				if (!level.areEntitiesLoaded(new ChunkPos(x, z).pack())) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * instanceof also admits subclasses of NotchEntity, which selectCanonical then ranks below the
	 * exact registered type.
	 */
	private static List<NotchEntity> loadedResidents(ServerLevel level) {
		List<NotchEntity> residents = new ArrayList<>();
		for (Entity entity : level.getAllEntities()) {
			if (entity instanceof NotchEntity notch && !notch.isRemoved()) {
				residents.add(notch);
			}
		}
		return residents;
	}

	/** UUID mémorisé d'abord, type courant ensuite, puis UUID en texte pour un ordre stable. */
	private static Optional<NotchEntity> selectCanonical(List<NotchEntity> residents, UUID storedUuid) {
		// Booleans sort false first, so a resident whose UUID equals the stored one comes first,
		// then one of the exact NOTCH type, then the smallest UUID string; an empty list yields
		// Optional.empty().
		return residents.stream()
			.min(Comparator.comparing((NotchEntity notch) -> !notch.getUUID().equals(storedUuid))
				.thenComparing(notch -> notch.getType() != ItsAliveEntityTypes.NOTCH)
				.thenComparing(notch -> notch.getUUID().toString()));
	}

	public record Inspection(boolean alphaAvailable, int loadedResidents, UUID canonicalUuid,
		NotchFightRules.Phase phase, BlockPos position, boolean worldDefeated) {
		/**
		 * Returned when the Alpha level is absent, with every optional field null.
		 */
		private static Inspection unavailable() {
			return new Inspection(false, 0, null, null, null, false);
		}
	}

	private static final class SpawnState extends SavedData {
		/**
		 * A save lacking either field decodes with data version 4 and an empty UUID string.
		 */
		private static final Codec<SpawnState> CODEC = RecordCodecBuilder.create(instance -> instance.group(
			Codec.INT.optionalFieldOf("data_version", 4).forGetter(state -> state.dataVersion),
			Codec.STRING.optionalFieldOf("canonical_uuid", "")
				.forGetter(state -> state.canonicalUuid)
		).apply(instance, SpawnState::new));

		private static final SavedDataType<SpawnState> TYPE = new SavedDataType<>(
			ItsAliveMod.id("alpha_notch_resident"),
			SpawnState::new,
			CODEC,
			DataFixTypes.LEVEL
		);

		private int dataVersion;
		private String canonicalUuid;

		private SpawnState() {
			this(4, "");
		}

		/**
		 * Any version below 4 is raised to 4 and marked dirty so the upgraded value is written
		 * back; e.g. 2 becomes 4; a null UUID string becomes empty.
		 */
		private SpawnState(int dataVersion, String canonicalUuid) {
			this.dataVersion = Math.max(1, dataVersion);
			this.canonicalUuid = canonicalUuid == null ? "" : canonicalUuid;
			if (this.dataVersion < 4) {
				this.dataVersion = 4;
				setDirty();
			}
		}

		/**
		 * A string that does not parse yields a fixed fallback UUID instead of an exception, so
		 * selectCanonical always gets a non-null value.
		 */
		private UUID canonicalUuid() {
			try {
				return UUID.fromString(canonicalUuid);
			} catch (IllegalArgumentException ignored) {
				return new UUID(0L, 0L);
			}
		}

		private void setCanonicalUuid(UUID uuid) {
			String value = uuid.toString();
			// Skipping unchanged values avoids marking the data dirty on every periodic check.
			if (value.equals(canonicalUuid)) {
				return;
			}
			canonicalUuid = value;
			setDirty();
		}
	}
}
