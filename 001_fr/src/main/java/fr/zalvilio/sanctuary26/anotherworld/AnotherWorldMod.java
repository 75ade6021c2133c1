/*
 * Fabric entry point that sets up the mod's content and services in one pass at startup. Each
 * subsystem's initialize call runs in turn, and the turquoise moss block is handed to the backroom
 * material API as an anomaly material. Loading of saved data is deferred until the server has
 * started.
 */
package fr.zalvilio.sanctuary26.anotherworld;

import fr.zalvilio.canon.CanonMod;
import fr.zalvilio.sanctuary26.anotherworld.data.AnotherWorldData;
import fr.zalvilio.sanctuary26.anotherworld.item.WeatherCompassItem;
import fr.zalvilio.sanctuary26.anotherworld.network.AnotherWorldNetworking;
import fr.zalvilio.sanctuary26.anotherworld.registry.AnotherWorldBlocks;
import fr.zalvilio.sanctuary26.anotherworld.registry.AnotherWorldRegistries;
import fr.zalvilio.sanctuary26.anotherworld.vault.VaultService;
import fr.zalvilio.sanctuary26.sanctuary.api.backroom.BackroomMaterialApi;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.resources.Identifier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class AnotherWorldMod implements ModInitializer {
	public static final String MOD_ID = "anotherworld";
	public static final String DISPLAY_NAME = "Another World";
	public static final int CURRENT_DATA_VERSION = 3;
	public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

	/**
	 * Builds an identifier in this mod's namespace, e.g. id("moss") gives anotherworld:moss.
	 */
	public static Identifier id(String path) {
		return Identifier.fromNamespaceAndPath(MOD_ID, path);
	}

	@Override
	public void onInitialize() {
		AnotherWorldRegistries.initialize();
		BackroomMaterialApi.registerAnomalyMaterial(AnotherWorldBlocks.TURQUOISE_MOSS);
		VaultService.initialize();
		WeatherCompassItem.registerFrameInteraction();
		CanonMod.initialize();
		AnotherWorldNetworking.initialize();
		// AnotherWorldData::get is registered as a SERVER_STARTED listener, so it runs with the
		// started server and its return value is discarded.
		ServerLifecycleEvents.SERVER_STARTED.register(AnotherWorldData::get);
		// The network version is logged as the literal 1, kept separate from CURRENT_DATA_VERSION.
		LOGGER.info(
			"[{}] Materials, weather instrument and Canon photography ready (data v{}, network v{}).",
			DISPLAY_NAME,
			CURRENT_DATA_VERSION,
			1
		);
	}
}
