/*
 * Holds the networking protocol number and a one-time setup hook that registers nothing and only
 * logs, guarded against running twice.
 */
package fr.zalvilio.sanctuary26.anotherworld.network;

import fr.zalvilio.sanctuary26.anotherworld.AnotherWorldMod;

/**
 * Networking entry point; no custom payloads are registered.
 */
public final class AnotherWorldNetworking {
	public static final int PROTOCOL_VERSION = 1;
	private static boolean initialized;

	private AnotherWorldNetworking() {
	}

	public static void initialize() {
		// Repeat calls return here, so the debug line is logged only once.
		if (initialized) {
			return;
		}
		initialized = true;
		AnotherWorldMod.LOGGER.debug("[{}] Networking contract v{} ready; no payloads registered.", "Another World", PROTOCOL_VERSION);
	}
}
