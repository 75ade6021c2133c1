/*
 * Client-side setup with two parts. It handles panorama tool payloads from the server by either
 * running a capture or opening the capture folder. It also adds an end-of-tick hook that fires one
 * automatic capture when the JVM system property masterkey.panorama.smokeCapture is true. The hook
 * waits until a player, a level and a connection all exist before it does anything. Two static
 * fields carry the hook's state from one tick to the next.
 */
package fr.zalvilio.sanctuary26.masterkey.client;

import fr.zalvilio.sanctuary26.masterkey.MasterKeyMod;
import fr.zalvilio.sanctuary26.masterkey.network.PanoramaToolPayload;
import fr.zalvilio.sanctuary26.sanctuary.client.SanctuaryPanoramaCapture;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;

public final class MasterKeyClient implements ClientModInitializer {
    /**
     * Set once the automatic capture has fired, so the tick hook returns at once on every later
     * tick.
     */
    private static boolean smokeCaptureStarted;
    /**
     * -1 means the countdown is not yet armed. Once armed, it counts ticks down to the capture.
     */
    private static int smokeCaptureDelay = -1;

    @Override
    public void onInitializeClient() {
        ClientPlayNetworking.registerGlobalReceiver(PanoramaToolPayload.TYPE, (payload, context) ->
                context.client().execute(() -> {
                    if (payload.action() == PanoramaToolPayload.Action.CAPTURE) {
                        SanctuaryPanoramaCapture.capture(context.client());
                    } else {
                        SanctuaryPanoramaCapture.openCaptureFolder(context.client());
                    }
                }));
        ClientTickEvents.END_CLIENT_TICK.register((ClientTickEvents.EndTick) client -> {
            if (smokeCaptureStarted || !Boolean.getBoolean("masterkey.panorama.smokeCapture")
                    || client.player == null || client.level == null) {
                return;
            }
            if (client.getConnection() == null) {
                return;
            }
            // The first qualifying tick only arms the countdown. With terrain preparation on, it
            // waits 100 ticks; otherwise it waits 0.
            if (smokeCaptureDelay < 0) {
                boolean prepareTerrain = Boolean.getBoolean("masterkey.panorama.smokePrepareTerrain");
                smokeCaptureDelay = prepareTerrain ? 100 : 0;
                if (prepareTerrain) {
                    // Teleports the player to y=100, then fills a 17x17x5 block of stone from y=95
                    // to y=99 just below them.
                    client.getConnection().sendCommand("tp @s 0 100 0");
                    client.getConnection().sendCommand("fill -8 95 -8 8 99 8 stone");
                }
            } else if (smokeCaptureDelay-- == 0) {
                smokeCaptureStarted = true;
                SanctuaryPanoramaCapture.capture(client);
            }
        });
        MasterKeyMod.LOGGER.info("[{}] Panorama authoring client ready.", MasterKeyMod.DISPLAY_NAME);
    }
}
