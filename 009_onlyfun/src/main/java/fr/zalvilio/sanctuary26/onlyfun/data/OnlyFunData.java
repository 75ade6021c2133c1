/*
 * Keeps per-player roll statistics for the whole server in saved data attached to the overworld,
 * keyed by the player's UUID string. The codec writes a data version and the history map, and
 * fills in defaults for any missing field. get fetches or creates the stored instance and upgrades
 * its version. record replaces a player's entry and marks the data for saving. If the overworld is
 * absent, get returns a new empty instance that is not placed in storage, so changes to it are not
 * saved.
 */
package fr.zalvilio.sanctuary26.onlyfun.data;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import fr.zalvilio.sanctuary26.onlyfun.OnlyFunMod;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

public final class OnlyFunData extends SavedData {
	public static final String SAVE_KEY = "foundation";

	private static final Codec<OnlyFunData> CODEC = RecordCodecBuilder.create(instance -> instance.group(
			Codec.INT.optionalFieldOf("data_version", 2).forGetter(OnlyFunData::dataVersion),
			Codec.unboundedMap(Codec.STRING, PlayerRollHistory.CODEC).optionalFieldOf("roll_history", Map.of()).forGetter(OnlyFunData::histories)
	).apply(instance, OnlyFunData::new));

	private static final SavedDataType<OnlyFunData> TYPE = new SavedDataType<>(OnlyFunMod.id(SAVE_KEY), OnlyFunData::new, CODEC, null);

	private int dataVersion;
	private final Map<String, PlayerRollHistory> histories;

	public OnlyFunData() {
		this(2, Map.of());
	}

	public OnlyFunData(int dataVersion, Map<String, PlayerRollHistory> histories) {
		this.dataVersion = dataVersion;
		// The map is copied into a HashMap because the map passed in, such as the Map.of()
		// default, may be immutable, and record must be able to put into it.
		this.histories = new HashMap<>(histories);
	}

	public static OnlyFunData get(MinecraftServer server) {
		ServerLevel level = server.getLevel(Level.OVERWORLD);
		if (level == null) {
			return new OnlyFunData();
		}
		// Loads the data through CODEC if a save exists, or else builds it with the no-argument
		// constructor at version 2.
		OnlyFunData data = level.getDataStorage().computeIfAbsent(TYPE);
		data.upgradeIfRequired();
		return data;
	}

	public int dataVersion() {
		return dataVersion;
	}

	public Map<String, PlayerRollHistory> histories() {
		// Returns an immutable copy, so callers and the codec getter cannot change the live map.
		return Map.copyOf(histories);
	}

	public PlayerRollHistory history(UUID playerId) {
		// A player with no entry gets EMPTY, which is also the base that record builds on.
		return histories.getOrDefault(playerId.toString(), PlayerRollHistory.EMPTY);
	}

	/**
	 * Each call adds one roll, resets the dry streak to 0 on a rare-or-better result and otherwise
	 * adds one, and overwrites the last source and outcome; for example, (4 rolls, streak 2, 0
	 * anomalies) with a non-rare anomalous roll becomes (5, 3, 1).
	 */
	public void record(UUID playerId, String source, String outcome, boolean rareOrBetter, boolean anomalous) {
		String key = playerId.toString();
		PlayerRollHistory previous = histories.getOrDefault(key, PlayerRollHistory.EMPTY);
		histories.put(key, new PlayerRollHistory(
				previous.totalRolls() + 1,
				rareOrBetter ? 0 : previous.dryStreak() + 1,
				previous.anomalies() + (anomalous ? 1 : 0),
				source,
				outcome
		));
		setDirty();
	}

	private void upgradeIfRequired() {
		// Data at version 2 is left as it is, and newer data is only logged, never rewritten.
		if (dataVersion >= 2) {
			if (dataVersion > 2) {
				OnlyFunMod.LOGGER.warn("[{}] World data v{} is newer than supported v{}.", "Only Fun", dataVersion, 2);
			}
			return;
		}

		int previousVersion = dataVersion;
		// The only upgrade step is raising the version, and setDirty makes the save rewrite the
		// file as version 2.
		dataVersion = 2;
		setDirty();
		OnlyFunMod.LOGGER.info("[{}] Migrated world data from v{} to v{}.", "Only Fun", previousVersion, dataVersion);
	}

	public record PlayerRollHistory(int totalRolls, int dryStreak, int anomalies, String lastSource, String lastOutcome) {
		/**
		 * These values match the codec defaults, so a missing field reads the same as an empty
		 * history.
		 */
		public static final PlayerRollHistory EMPTY = new PlayerRollHistory(0, 0, 0, "none", "none");
		public static final Codec<PlayerRollHistory> CODEC = RecordCodecBuilder.create(instance -> instance.group(
				Codec.INT.optionalFieldOf("total_rolls", 0).forGetter(PlayerRollHistory::totalRolls),
				Codec.INT.optionalFieldOf("dry_streak", 0).forGetter(PlayerRollHistory::dryStreak),
				Codec.INT.optionalFieldOf("anomalies", 0).forGetter(PlayerRollHistory::anomalies),
				Codec.STRING.optionalFieldOf("last_source", "none").forGetter(PlayerRollHistory::lastSource),
				Codec.STRING.optionalFieldOf("last_outcome", "none").forGetter(PlayerRollHistory::lastOutcome)
		).apply(instance, PlayerRollHistory::new));
	}
}
