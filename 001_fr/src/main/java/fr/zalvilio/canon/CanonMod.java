/*
 * Sets up the mod's common side once: initialize() registers data components, then items, then
 * networking, and logs a load message. A static flag turns repeat calls into no-ops. id() builds
 * identifiers in the mod's namespace.
 */
package fr.zalvilio.canon;

import fr.zalvilio.canon.component.CanonDataComponents;
import fr.zalvilio.canon.network.CanonNetworking;
import fr.zalvilio.canon.registry.CanonItems;

import net.fabricmc.api.ModInitializer;
import net.minecraft.resources.Identifier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class CanonMod implements ModInitializer {
    public static final String MOD_ID = "canon";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    private static boolean initialized;

    public static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath(MOD_ID, path);
    }

    @Override
    public void onInitialize() {
        initialize();
    }

    public static void initialize() {
        if (initialized) {
            return;
        }
        // The flag is set before the registries run, so a re-entrant call made during them returns
        // at once.
        initialized = true;
        CanonDataComponents.initialize();
        CanonItems.initialize();
        CanonNetworking.initialize();
        LOGGER.info("Canon photography system loaded inside Another World");
    }
}
