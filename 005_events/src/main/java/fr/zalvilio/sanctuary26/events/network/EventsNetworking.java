/*
 * Runs networking setup once, guarded by a static flag; no payloads are registered yet, and
 * PROTOCOL_VERSION is only reported in log messages.
 */
package fr.zalvilio.sanctuary26.events.network;

import fr.zalvilio.sanctuary26.events.EventsMod;

public final class EventsNetworking {
    public static final int PROTOCOL_VERSION = 1;

    private static boolean initialized;

    private EventsNetworking() {
    }

    public static void initialize() {
        if (initialized) {
            return;
        }

        initialized = true;
        EventsMod.LOGGER.debug(
                "[{}] Networking contract v{} ready; no payloads registered.",
                EventsMod.DISPLAY_NAME,
                PROTOCOL_VERSION
        );
    }
}
