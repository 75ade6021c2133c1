/*
 * Runs the mod's registration classes once, in a fixed order. Each initialize() call loads its
 * class, which registers its static entries. The flag turns repeat calls into no-ops.
 */
package fr.zalvilio.sanctuary26.ouch.registry;

import fr.zalvilio.sanctuary26.ouch.OuchMod;
import fr.zalvilio.sanctuary26.ouch.notch.OuchNotchCombat;

public final class OuchRegistries {
    private static boolean initialized;

    private OuchRegistries() {}

    public static void initialize() {
        if (initialized) return;
        initialized = true;
        OuchItems.initialize();
        OuchWeatherTnt.initialize();
        OuchAbjectionProjectiles.initialize();
        OuchNotchCombat.initialize();
        OuchCreativeTab.initialize();
        OuchMod.LOGGER.debug("[{}] Weapon registry hub initialized.", "Ouch");
    }
}
