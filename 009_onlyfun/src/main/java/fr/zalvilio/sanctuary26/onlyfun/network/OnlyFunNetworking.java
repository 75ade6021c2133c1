/*
 * Sets up the serverbound networking once. It registers the codecs for the chicken boat control
 * and action request payloads in the play phase. It then lets ChickenBoatServerController and
 * ShitActionRequestHandler register themselves. A static flag makes repeated initialize calls do
 * nothing.
 */
package fr.zalvilio.sanctuary26.onlyfun.network;

import fr.zalvilio.sanctuary26.onlyfun.OnlyFunMod;
import fr.zalvilio.sanctuary26.onlyfun.abjection.ShitActionRequestHandler;
import fr.zalvilio.sanctuary26.onlyfun.chickenboat.ChickenBoatControlPayload;
import fr.zalvilio.sanctuary26.onlyfun.chickenboat.ChickenBoatServerController;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;

public final class OnlyFunNetworking {
    /**
     * In this code the version is only written to the debug log.
     */
    public static final int PROTOCOL_VERSION = 3;
    private static boolean initialized;

    private OnlyFunNetworking() {
    }

    public static void initialize() {
        if (initialized) {
            return;
        }
        initialized = true;

        // Both payloads are registered as serverbound, the direction in which clients send them.
        // Their types and codecs are set up before the two register calls below.
        PayloadTypeRegistry.serverboundPlay().register(ChickenBoatControlPayload.ID, ChickenBoatControlPayload.CODEC);
        PayloadTypeRegistry.serverboundPlay().register(ShitActionRequestPayload.ID, ShitActionRequestPayload.CODEC);
        ChickenBoatServerController.register();
        ShitActionRequestHandler.register();
        OnlyFunMod.LOGGER.debug("[{}] Networking contract v{} ready; chicken boat controls registered.", "Only Fun", PROTOCOL_VERSION);
    }
}
