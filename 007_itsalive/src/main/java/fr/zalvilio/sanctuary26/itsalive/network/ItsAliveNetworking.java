/*
 * Registers the three clientbound play payload types and their codecs with Fabric's
 * PayloadTypeRegistry, then logs the networking protocol number. A static flag turns repeat calls
 * to initialize into no-ops.
 */
package fr.zalvilio.sanctuary26.itsalive.network;

import fr.zalvilio.sanctuary26.itsalive.ItsAliveMod;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;

public final class ItsAliveNetworking {
    /**
     * Only used in the log message here; it is separate from
     * CanapliaCodexPayload.PROTOCOL_VERSION.
     */
    public static final int PROTOCOL_VERSION = 4;
    private static boolean initialized;

    private ItsAliveNetworking() {
    }

    public static void initialize() {
        if (initialized) {
            return;
        }
        // The flag is set before registering, so a second call returns at once instead of
        // registering the same types again.
        initialized = true;

        // Register the server-to-client payload types only once.
        PayloadTypeRegistry.clientboundPlay().register(VomiterOverlayPayload.ID, VomiterOverlayPayload.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(CulinaryRecipeBookPayload.ID, CulinaryRecipeBookPayload.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(CanapliaCodexPayload.ID, CanapliaCodexPayload.CODEC);
        ItsAliveMod.LOGGER.debug(
                "[{}] Networking contract v{} ready; overlays, culinary book and Canaplia Codex registered.",
                "It's Alive !",
                PROTOCOL_VERSION
        );
    }
}
