/*
 * Keeps one world profile per save in the overworld's data storage, together with a data version.
 * get loads or creates the data, raises an old version, and infers and marks for saving a profile
 * when no valid one is stored. Because get is hooked to server start, this check happens on each
 * start, and pairedOverworld and resolveOverworldPair then map dimensions by the fixed profile.
 */
package fr.zalvilio.sanctuary26.sanctuary.world;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import fr.zalvilio.sanctuary26.sanctuary.SanctuaryMod;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

public final class SanctuaryWorldProfileData extends SavedData {
	public static final String SAVE_KEY = "world_profile";
	public static final int DATA_VERSION = 1;
	private static final String UNKNOWN = "";
	/**
	 * Both fields are optional, so a save with neither decodes as version DATA_VERSION with no
	 * profile; the private constructor turns any id that parse rejects into UNKNOWN.
	 */
	private static final Codec<SanctuaryWorldProfileData> CODEC = RecordCodecBuilder.create(instance -> instance.group(
			Codec.INT.optionalFieldOf("data_version", DATA_VERSION).forGetter(SanctuaryWorldProfileData::dataVersion),
			Codec.STRING.optionalFieldOf("profile", UNKNOWN).forGetter(data -> data.profileId)).apply(instance, SanctuaryWorldProfileData::new));
	private static final SavedDataType<SanctuaryWorldProfileData> TYPE = new SavedDataType<>(
			SanctuaryMod.id(SAVE_KEY), SanctuaryWorldProfileData::new, CODEC, null);

	private int dataVersion;
	private String profileId;

	/**
	 * Used by TYPE when nothing is stored yet: current version and no profile, so get goes on to
	 * infer one.
	 */
	public SanctuaryWorldProfileData() {
		this(DATA_VERSION, UNKNOWN);
	}

	public static void register() {
		ServerLifecycleEvents.SERVER_STARTED.register(SanctuaryWorldProfileData::get);
	}

	private SanctuaryWorldProfileData(int dataVersion, String profileId) {
		this.dataVersion = dataVersion;
		this.profileId = SanctuaryWorldProfile.parse(profileId) == null ? UNKNOWN : profileId;
	}

	/**
	 * The upgrade runs before inference, so both changes are marked dirty in the same call;
	 * profile() is null only when the stored id is UNKNOWN.
	 */
	public static SanctuaryWorldProfileData get(MinecraftServer server) {
		ServerLevel overworld = server.getLevel(Level.OVERWORLD);
		if (overworld == null) {
			throw new IllegalStateException("minecraft:overworld is unavailable");
		}
		SanctuaryWorldProfileData data = overworld.getDataStorage().computeIfAbsent(TYPE);
		data.upgradeIfRequired();
		if (data.profile() == null) {
			data.initializeFromTopology(server);
		}
		return data;
	}

	public int dataVersion() {
		return dataVersion;
	}

	public SanctuaryWorldProfile profile() {
		return SanctuaryWorldProfile.parse(profileId);
	}

	/**
	 * An OVERWORLD profile pairs with MAIN; a SANCTUARY profile, or no profile at all, pairs with
	 * the OVERWORLD dimension key.
	 */
	public ResourceKey<Level> pairedOverworld() {
		return profile() == SanctuaryWorldProfile.OVERWORLD
				? SanctuaryDimensions.MAIN
				: SanctuaryDimensions.OVERWORLD;
	}

	/**
	 * With a SANCTUARY profile: from SanctuaryDimensions.OVERWORLD it returns Level.OVERWORLD, and
	 * from Level.OVERWORLD or any other key it returns SanctuaryDimensions.OVERWORLD.
	 */
	public ResourceKey<Level> resolveOverworldPair(ResourceKey<Level> current) {
		ResourceKey<Level> pair = pairedOverworld();
		if (current.equals(pair)) {
			return Level.OVERWORLD;
		}
		return pair;
	}

	// Infers the profile of a world that has none stored yet from the dimensions it already has.
	private void initializeFromTopology(MinecraftServer server) {
		SanctuaryWorldProfile inferred;
		// A loaded MAIN level wins even if the Sanctuary overworld also exists; the vanilla
		// overworld alone counts as Sanctuary only when it uses the sanctuary noise settings.
		if (server.getLevel(SanctuaryDimensions.MAIN) != null) {
			inferred = SanctuaryWorldProfile.OVERWORLD;
		} else if (server.getLevel(SanctuaryDimensions.OVERWORLD) != null
				|| SanctuarySpawn.isSanctuaryGenerator(server.overworld())) {
			inferred = SanctuaryWorldProfile.SANCTUARY;
		} else {
			inferred = SanctuaryWorldProfile.OVERWORLD;
		}
		profileId = inferred.id();
		setDirty();
		SanctuaryMod.LOGGER.info("[{}] World profile fixed to {}.", "Sanctuary", profileId);
	}

	/**
	 * A stored version below 1 is raised and saved; a newer one is kept unchanged and only warned
	 * about.
	 */
	private void upgradeIfRequired() {
		if (dataVersion < DATA_VERSION) {
			int previous = dataVersion;
			dataVersion = DATA_VERSION;
			setDirty();
			SanctuaryMod.LOGGER.info("[{}] Migrated world profile data from v{} to v{}.",
					"Sanctuary", previous, dataVersion);
		} else if (dataVersion > DATA_VERSION) {
			SanctuaryMod.LOGGER.warn("[{}] World profile data v{} is newer than supported v{}.",
					"Sanctuary", dataVersion, DATA_VERSION);
		}
	}
}
