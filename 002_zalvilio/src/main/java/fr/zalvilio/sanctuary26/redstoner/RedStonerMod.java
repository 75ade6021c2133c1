/*
 * Initializes the redstoner namespace. It registers the server identity provider first, then
 * registries, the weather compass item-frame interaction and networking. It finishes by running
 * the canon initializer, so the camera content loads as part of this mod and the readiness message
 * is logged.
 */
package fr.zalvilio.sanctuary26.redstoner;

import fr.zalvilio.canon.CanonMod;
import fr.zalvilio.sanctuary26.redstoner.api.RedStonerApi;
import fr.zalvilio.sanctuary26.redstoner.item.WeatherCompassItem;
import fr.zalvilio.sanctuary26.redstoner.network.RedStonerNetworking;
import fr.zalvilio.sanctuary26.redstoner.registry.RedStonerRegistries;
import fr.zalvilio.sanctuary26.sanctuary.api.server.SanctuaryServerIdentity;

import net.fabricmc.api.ModInitializer;
import net.minecraft.resources.Identifier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class RedStonerMod implements ModInitializer {
    public static final String MOD_ID = "redstoner";
    public static final String DISPLAY_NAME = "Red-Stoner";
    /**
     * Logged at startup as the data version.
     */
    public static final int CURRENT_DATA_VERSION = 3;
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    public static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath(MOD_ID, path);
    }

    @Override
    public void onInitialize() {
        RedStonerApi.registerServerIdentityProvider(SanctuaryServerIdentity::get);
        RedStonerRegistries.initialize();
        WeatherCompassItem.registerFrameInteraction();
        RedStonerNetworking.initialize();
        // Safe to call even if CanonMod also runs as its own entry point, because its initialize
        // is guarded by a flag.
        CanonMod.initialize();
        LOGGER.info("[{}] Computers, weather compass, Drawer, Particuleur and Canon photography ready (data v{}, network v{}).",
                DISPLAY_NAME, CURRENT_DATA_VERSION, 5);
    }
}
