/*
 * Registers the server-to-client panorama tool payload once, and sends a panorama action to one
 * player if that player's client can receive it.
 */
package fr.zalvilio.sanctuary26.masterkey.network;

import fr.zalvilio.sanctuary26.masterkey.MasterKeyMod;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.server.level.ServerPlayer;

public final class MasterKeyNetworking {
    public static final int PROTOCOL_VERSION = 2;
    private static boolean initialized;

    private MasterKeyNetworking() {
    }

    public static void initialize() {
        // Guards against a second call registering the same payload type twice.
        if (initialized) return;
        initialized = true;

        PayloadTypeRegistry.clientboundPlay().register(
                PanoramaToolPayload.TYPE,
                PanoramaToolPayload.STREAM_CODEC
        );

        MasterKeyMod.LOGGER.debug("[MasterKey] Networking contract v{} ready with the bounded panorama tool payload.", PROTOCOL_VERSION);
    }

    public static boolean sendPanoramaAction(ServerPlayer player, PanoramaToolPayload.Action action) {
        // Returns false instead of sending when the client has not declared this payload type, so
        // callers can react.
        if (!ServerPlayNetworking.canSend(player, PanoramaToolPayload.TYPE)) {
            return false;
        }
        ServerPlayNetworking.send(player, new PanoramaToolPayload(action));
        return true;
    }
}
