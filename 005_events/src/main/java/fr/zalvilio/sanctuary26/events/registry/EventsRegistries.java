/*
 * Placeholder registry hub whose initialize runs once; a static flag turns later calls into
 * no-ops.
 */
package fr.zalvilio.sanctuary26.events.registry;

import fr.zalvilio.sanctuary26.events.EventsMod;

public final class EventsRegistries {
    private static boolean initialized;

    private EventsRegistries() {
    }

    public static void initialize() {
        if (initialized) {
            return;
        }

        initialized = true;
        EventsMod.LOGGER.debug("[{}] Empty registry hub initialized.", EventsMod.DISPLAY_NAME);
    }
}
