/*
 * Entry point that sets up the registry hub and networking, then loads and version-checks the
 * saved world data once the server has started; it also exposes an id helper that places paths
 * under the events namespace.
 */
package fr.zalvilio.sanctuary26.events;

import fr.zalvilio.sanctuary26.events.data.EventsData;
import fr.zalvilio.sanctuary26.events.network.EventsNetworking;
import fr.zalvilio.sanctuary26.events.registry.EventsRegistries;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.resources.Identifier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class EventsMod implements ModInitializer {
    public static final String MOD_ID = "events";
    public static final String DISPLAY_NAME = "Events";
    public static final int CURRENT_DATA_VERSION = 1;
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    public static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath(MOD_ID, path);
    }

    @Override
    public void onInitialize() {
        EventsRegistries.initialize();
        EventsNetworking.initialize();
        // Waiting for SERVER_STARTED ensures the overworld's storage exists; the returned record
        // is discarded, as the call only forces loading and migration.
        ServerLifecycleEvents.SERVER_STARTED.register(EventsData::get);
        LOGGER.info(
                "[{}] Foundation ready (data v{}, network v{}).",
                DISPLAY_NAME,
                CURRENT_DATA_VERSION,
                EventsNetworking.PROTOCOL_VERSION
        );
    }
}
