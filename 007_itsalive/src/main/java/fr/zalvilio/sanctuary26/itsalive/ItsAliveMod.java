/*
 * Sets up the mod when the game loads it. It builds the mod's namespaced identifiers and runs each
 * subsystem's initialize step in a fixed sequence. It then logs one line when setup is done.
 */
package fr.zalvilio.sanctuary26.itsalive;

import fr.zalvilio.sanctuary26.itsalive.canaplia.CanapliaFoundation;
import fr.zalvilio.sanctuary26.itsalive.culinary.knowledge.CulinaryRecipeKnowledge;
import fr.zalvilio.sanctuary26.itsalive.entity.notch.NotchResidentService;
import fr.zalvilio.sanctuary26.itsalive.network.ItsAliveNetworking;
import fr.zalvilio.sanctuary26.itsalive.registry.ItsAliveRegistries;
import fr.zalvilio.sanctuary26.itsalive.villager.ProceduralVillagerNames;

import net.fabricmc.api.ModInitializer;
import net.minecraft.resources.Identifier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ItsAliveMod implements ModInitializer {
    public static final String MOD_ID         = "itsalive";
    public static final String DISPLAY_NAME   = "It's Alive !";
    /**
     * The same constant is printed for both the data and the network version in the startup log.
     */
    public static final int    CURRENT_DATA_VERSION = 4;

    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /**
     * Puts any path under the mod's namespace, so id("beans") yields itsalive:beans.
     */
    public static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath(MOD_ID, path);
    }

    @Override
    public void onInitialize() {
        CanapliaFoundation.initialize();
        ItsAliveRegistries.initialize();
        NotchResidentService.initialize();
        ItsAliveNetworking.initialize();
        CulinaryRecipeKnowledge.initialize();
        ProceduralVillagerNames.initialize();
        LOGGER.info("[{}] Foundation ready (data v{}, network v{}).",
                DISPLAY_NAME, CURRENT_DATA_VERSION, CURRENT_DATA_VERSION);
    }
}
