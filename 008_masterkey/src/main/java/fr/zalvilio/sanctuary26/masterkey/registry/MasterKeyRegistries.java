/*
 * A setup point that only logs on its first call.
 */
package fr.zalvilio.sanctuary26.masterkey.registry;

import fr.zalvilio.sanctuary26.masterkey.MasterKeyMod;

/** Registry hub; currently registers nothing. */
public final class MasterKeyRegistries {
    private static boolean initialized;

    private MasterKeyRegistries() {
    }

    public static void initialize() {
        // The flag makes repeated calls do nothing after the first.
        if (initialized) return;
        initialized = true;
        MasterKeyMod.LOGGER.debug("[MasterKey] Empty registry hub initialized.");
    }
}
