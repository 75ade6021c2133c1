package fr.zalvilio.sanctuary26.sanctuary.gameplay;

import fr.zalvilio.sanctuary26.sanctuary.SanctuaryMod;

/**
 * Companion setup hub, started before {@link SanctuaryCompanionPowers}. The companion egg itself
 * lives in the progression data and its powers in SanctuaryCompanionPowers; nothing else is set up
 * here yet.
 */
public final class SanctuaryCompanions {
	private static boolean initialized;

	private SanctuaryCompanions() {
	}

	/** Later calls return without logging again. */
	public static void initialize() {
		if (initialized) {
			return;
		}
		initialized = true;
		SanctuaryMod.LOGGER.debug("[{}] Companions initialized.", SanctuaryMod.DISPLAY_NAME);
	}
}
