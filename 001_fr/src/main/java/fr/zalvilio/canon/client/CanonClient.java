/*
 * Sets up the client side once: it registers the film tint source and the viewfinder HUD, then
 * routes capture requests through CanonClientBridge to ClientPhotoCapture.queueCapture.
 */
package fr.zalvilio.canon.client;

import fr.zalvilio.canon.client.hud.CameraViewfinderHud;
import fr.zalvilio.canon.client.item.FilmTintSource;

import net.fabricmc.api.ClientModInitializer;

public final class CanonClient implements ClientModInitializer {
    private static boolean initialized;

    @Override
    public void onInitializeClient() {
        initialize();
    }

    public static void initialize() {
        if (initialized) {
            return;
        }
        // A repeat call returns early, so nothing is registered twice.
        initialized = true;
        FilmTintSource.register();
        CameraViewfinderHud.register();
        CanonClientBridge.setCaptureHandler(ClientPhotoCapture::queueCapture);
    }
}
