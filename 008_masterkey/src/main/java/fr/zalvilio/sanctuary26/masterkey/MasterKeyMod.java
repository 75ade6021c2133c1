/*
 * Runs once at mod startup. It initializes the registries, then the networking, then the commands,
 * in that order, and logs a ready line. The static id helper builds identifiers in the mod's own
 * namespace.
 */
package fr.zalvilio.sanctuary26.masterkey;

import fr.zalvilio.sanctuary26.masterkey.command.MasterKeyCommands;
import fr.zalvilio.sanctuary26.masterkey.network.MasterKeyNetworking;
import fr.zalvilio.sanctuary26.masterkey.registry.MasterKeyRegistries;

import net.fabricmc.api.ModInitializer;
import net.minecraft.resources.Identifier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class MasterKeyMod implements ModInitializer {
    public static final String MOD_ID = "masterkey";
    public static final String DISPLAY_NAME = "MasterKey";
    public static final int CURRENT_DATA_VERSION = 1;
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /**
     * Example: id("foo") gives the identifier masterkey:foo.
     */
    public static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath(MOD_ID, path);
    }

    @Override
    public void onInitialize() {
        MasterKeyRegistries.initialize();
        MasterKeyNetworking.initialize();
        MasterKeyCommands.register();
        // The logged network version is the literal 2 and does not come from any constant in this
        // class.
        LOGGER.info("[{}] Laboratory ready (data v{}, network v{}).", DISPLAY_NAME, CURRENT_DATA_VERSION, 2);
    }
}
