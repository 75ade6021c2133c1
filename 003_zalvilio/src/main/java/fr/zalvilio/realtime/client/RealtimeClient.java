/*
 * Sets up the client side of the calendar once. It registers a receiver for date sync payloads,
 * clears the client calendar state on disconnect, and adds the HUD element.
 */
package fr.zalvilio.realtime.client;

import fr.zalvilio.realtime.RealtimeMod;
import fr.zalvilio.realtime.network.CalendarSyncPayload;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;

public final class RealtimeClient
{
    /**
     * Makes repeated calls to `initialize` no-ops, so handlers and the HUD element are registered
     * only once.
     */
    private static boolean initialized;

    private RealtimeClient()
    {

    }

    public static void initialize()
    {
        if (initialized)
        {
            return;
        }
        initialized = true;

        ClientPlayNetworking.registerGlobalReceiver(
                CalendarSyncPayload.TYPE,
                (payload, context) -> context.client().execute(() -> ClientCalendarState.apply(payload))
        );
        ClientPlayConnectionEvents.DISCONNECT.register(
                (handler, client) -> ClientCalendarState.reset()
        );
        CalendarHud.register();

        RealtimeMod.LOGGER.info("Calendrier minecraftien initialisé côté client.");
    }
}
