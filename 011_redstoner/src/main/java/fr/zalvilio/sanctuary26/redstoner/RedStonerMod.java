/*
 * Sets up the mod at load time. It installs the Sanctuary server identity as the provider behind
 * RedStonerApi, then initializes registries, the trophy sign service, menus and networking in that
 * order. Finally it arranges for RedStonerData to be fetched once the server has started.
 */
package fr.zalvilio.sanctuary26.redstoner;

import fr.zalvilio.sanctuary26.redstoner.api.RedStonerApi;
import fr.zalvilio.sanctuary26.redstoner.data.RedStonerData;
import fr.zalvilio.sanctuary26.redstoner.network.RedStonerNetworking;
import fr.zalvilio.sanctuary26.redstoner.registry.RedStonerMenus;
import fr.zalvilio.sanctuary26.redstoner.registry.RedStonerRegistries;
import fr.zalvilio.sanctuary26.redstoner.trophy.TrophySignService;
import fr.zalvilio.sanctuary26.sanctuary.api.server.SanctuaryServerIdentity;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.resources.Identifier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Main Fabric integration point for Red-Stoner.
 */
public final class RedStonerMod implements ModInitializer {
    public static final String MOD_ID = "redstoner";
    public static final String DISPLAY_NAME = "Red-Stoner";
    public static final int CURRENT_DATA_VERSION = 5;
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /**
     * Builds an identifier in the mod namespace, so id("drawer") gives redstoner:drawer.
     */
    public static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath(MOD_ID, path);
    }

    @Override
    public void onInitialize() {
        // Registering first means later resolveServerId calls find this provider; any attempt to
        // register a different provider afterwards throws.
        RedStonerApi.registerServerIdentityProvider(SanctuaryServerIdentity::get);
        RedStonerRegistries.initialize();
        TrophySignService.initialize();
        RedStonerMenus.initialize();
        RedStonerNetworking.initialize();
        // The method reference receives the started server and its result is discarded, so this
        // only obtains the data early.
        ServerLifecycleEvents.SERVER_STARTED.register(RedStonerData::get);
        LOGGER.info("[{}] Computers, Drawer, Particuleur, Storage Terminal and Trophy Panel ready (data v{}, network v{}).",
                DISPLAY_NAME, CURRENT_DATA_VERSION, 9);
    }
}
