/*
 * Fabric entry point that registers the mod's content and networking, then hooks server start so
 * the world's saved data is loaded and upgraded once a world is running. It also supplies the
 * namespace used to build identifiers for the mod.
 */
package fr.zalvilio.sanctuary26.ouch;

import fr.zalvilio.sanctuary26.ouch.data.OuchData;
import fr.zalvilio.sanctuary26.ouch.network.OuchNetworking;
import fr.zalvilio.sanctuary26.ouch.registry.OuchItems;
import fr.zalvilio.sanctuary26.ouch.registry.OuchRegistries;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.resources.Identifier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class OuchMod implements ModInitializer
{
    public static final String MOD_ID = "ouch";
    public static final String DISPLAY_NAME = "Ouch";
    /**
     * Saved data uses this as both the default version for new data and the version older data is
     * upgraded to.
     */
    public static final int CURRENT_DATA_VERSION = 1;
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    public static Identifier id(String path)
    {
        return Identifier.fromNamespaceAndPath(MOD_ID, path);
    }

    @Override
    public void onInitialize()
    {
        OuchRegistries.initialize();
        OuchNetworking.initialize();
        // OuchData::get is called only for its loading and upgrade side effects; the returned
        // instance is not kept.
        ServerLifecycleEvents.SERVER_STARTED.register(OuchData::get);
        LOGGER.info("[{}] Arsenal ready with {} weapons and Weather TNT ({} migrated, data v{}, network v{}).", DISPLAY_NAME, OuchItems.WEAPONS.size(), OuchItems.MIGRATED_WEAPONS.size(), CURRENT_DATA_VERSION, 1);
    }
}
