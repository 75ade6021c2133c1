/*
 * Runs the mod's registration steps once, in a fixed order from blocks through world generation.
 * It then logs how many blocks, creative-only blocks and standalone items were registered.
 */
package fr.zalvilio.sanctuary26.anotherworld.registry;

import fr.zalvilio.sanctuary26.anotherworld.AnotherWorldMod;

public final class AnotherWorldRegistries {
	private static boolean initialized;

	private AnotherWorldRegistries() {
	}

	public static void initialize() {
		// A repeated call returns here without registering anything again.
		if (initialized) {
			return;
		}
		initialized = true;

		AnotherWorldBlocks.initialize();
		AnotherWorldEntities.initialize();
		AnotherWorldItems.initialize();
		AnotherWorldBlockEntities.initialize();
		AnotherWorldMenus.initialize();
		AnotherWorldCreativeTab.initialize();
		AnotherWorldWorldGeneration.initialize();

		AnotherWorldMod.LOGGER.info("[{}] Registered {} blocks ({} creative-only) and {} standalone items.",
				"Another World",
				AnotherWorldBlocks.all().size(),
				AnotherWorldBlocks.creativeOnly().size(),
				AnotherWorldItems.standaloneItems().size());
	}
}
