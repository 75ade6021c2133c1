/*
 * Entry point that, on mod initialization, registers the custom density function types, then the
 * world-generation features, then the spawn hooks, and finally logs a load message.
 */
package fr.zalvilio.sanctuary;

import fr.zalvilio.sanctuary.world.SanctuarySpawn;
import fr.zalvilio.sanctuary.worldgen.SanctuaryDensityFunctions;
import fr.zalvilio.sanctuary.worldgen.SanctuaryFeatures;

import net.fabricmc.api.ModInitializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SanctuaryMod implements ModInitializer {
	public static final String MOD_ID = "sanctuary";
	public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

	@Override
	public void onInitialize() {
		SanctuaryDensityFunctions.register();
		SanctuaryFeatures.register();
		SanctuarySpawn.register();

		LOGGER.info("Sanctuary charge pour Minecraft 26.1.2.");
	}
}
