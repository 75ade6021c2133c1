/*
 * Client entry point whose only action at client start is writing one log line.
 */
package fr.zalvilio.sanctuary.client;

import fr.zalvilio.sanctuary.SanctuaryMod;

import net.fabricmc.api.ClientModInitializer;

public class SanctuaryClient implements ClientModInitializer {
	@Override
	public void onInitializeClient() {
		SanctuaryMod.LOGGER.info("Sanctuary client initialise.");
	}
}
