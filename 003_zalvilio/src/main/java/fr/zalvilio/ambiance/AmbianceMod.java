/*
 * Registers the mod's blocks, then its items, then its rainbow commands during common
 * initialization, and provides a helper that builds identifiers in the mod's namespace.
 */
package fr.zalvilio.ambiance;

import fr.zalvilio.ambiance.rainbow.RainbowCommands;
import fr.zalvilio.ambiance.registry.AmbianceBlocks;
import fr.zalvilio.ambiance.registry.AmbianceItems;

import net.fabricmc.api.ModInitializer;
import net.minecraft.resources.Identifier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AmbianceMod implements ModInitializer {
    public static final String MOD_ID = "ambiance";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitialize() {
        AmbianceBlocks.initialize();
        AmbianceItems.initialize();
        RainbowCommands.register();
        LOGGER.info("Ambiance charge pour Minecraft 26.1.2.");
    }

    /**
     * Builds an identifier whose namespace is MOD_ID, so id("x") names "ambiance:x".
     */
    public static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath(MOD_ID, path);
    }
}
