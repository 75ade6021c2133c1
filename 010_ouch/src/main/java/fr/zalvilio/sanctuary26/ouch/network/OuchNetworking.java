package fr.zalvilio.sanctuary26.ouch.network;

import fr.zalvilio.sanctuary26.ouch.OuchMod;

/**
 * Ouch currently has no custom payloads, so it does not register any serializer.
 */
public final class OuchNetworking {
    public static final int PROTOCOL_VERSION = 1;
    private static boolean initialized;

    private OuchNetworking() {}

    public static void initialize() {
        // Later calls return here, so the contract line is logged at most once per run.
        if (initialized) return;
        initialized = true;
        OuchMod.LOGGER.debug(
                "[{}] Networking contract v{} ready; no payloads registered.",
                "Ouch",
                PROTOCOL_VERSION
        );
    }
}
