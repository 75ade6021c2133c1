/*
 * Fabric entry point that starts every Sanctuary subsystem when the loader calls onInitialize. It
 * holds the constants other code shares: the "sanctuary" namespace, a display name, a data version
 * number and one slf4j logger. onInitialize calls each subsystem's register or initialize method
 * once, one after another, in the written order. It then logs one line that reports the data
 * version.
 */
package fr.zalvilio.sanctuary26.sanctuary;

import fr.zalvilio.sanctuary26.sanctuary.api.atlas.SanctuaryAtlasLandmarks;
import fr.zalvilio.sanctuary26.sanctuary.api.ranking.SanctuaryRankingApi;
import fr.zalvilio.sanctuary26.sanctuary.api.server.SanctuaryServerIdentity;
import fr.zalvilio.sanctuary26.sanctuary.backroom.BackroomService;
import fr.zalvilio.sanctuary26.sanctuary.celestial.CelestialSkyService;
import fr.zalvilio.sanctuary26.sanctuary.gameplay.SanctuaryBulkActions;
import fr.zalvilio.sanctuary26.sanctuary.gameplay.SanctuaryCapeService;
import fr.zalvilio.sanctuary26.sanctuary.gameplay.SanctuaryCompanionPowers;
import fr.zalvilio.sanctuary26.sanctuary.gameplay.SanctuaryCompanions;
import fr.zalvilio.sanctuary26.sanctuary.gameplay.SanctuaryHotbarRows;
import fr.zalvilio.sanctuary26.sanctuary.gameplay.SanctuaryInventoryCapacity;
import fr.zalvilio.sanctuary26.sanctuary.gameplay.SanctuaryInventorySort;
import fr.zalvilio.sanctuary26.sanctuary.gameplay.SanctuaryPlayerColors;
import fr.zalvilio.sanctuary26.sanctuary.gameplay.SanctuaryProgressionGates;
import fr.zalvilio.sanctuary26.sanctuary.gameplay.SanctuarySitting;
import fr.zalvilio.sanctuary26.sanctuary.network.SanctuaryNetworking;
import fr.zalvilio.sanctuary26.sanctuary.progression.SanctuaryMealHeartsService;
import fr.zalvilio.sanctuary26.sanctuary.progression.SanctuaryProgressionService;
import fr.zalvilio.sanctuary26.sanctuary.registry.SanctuaryRegistries;
import fr.zalvilio.sanctuary26.sanctuary.shop.BlackMarketService;
import fr.zalvilio.sanctuary26.sanctuary.shop.QuestBoardService;
import fr.zalvilio.sanctuary26.sanctuary.shop.QuestRequestService;
import fr.zalvilio.sanctuary26.sanctuary.shop.ShopService;
import fr.zalvilio.sanctuary26.sanctuary.world.SanctuaryDimensions;
import fr.zalvilio.sanctuary26.sanctuary.world.SanctuarySpawn;
import fr.zalvilio.sanctuary26.sanctuary.world.SanctuaryWorldProfileData;
import fr.zalvilio.sanctuary26.sanctuary.worldgen.SanctuaryDensityFunctions;
import fr.zalvilio.sanctuary26.sanctuary.worldgen.SanctuaryFeatures;

import net.fabricmc.api.ModInitializer;
import net.minecraft.resources.Identifier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class SanctuaryMod implements ModInitializer {
    /**
     * Namespace for every identifier that id() builds, and the name given to the shared logger.
     */
    public static final String MOD_ID = "sanctuary";
    public static final String DISPLAY_NAME = "Sanctuary";
    /**
     * Reported in the startup log line at the end of onInitialize.
     */
    public static final int CURRENT_DATA_VERSION = 15;
    /**
     * Shared logger. SanctuaryAtlasMarkers uses it to report marker providers that throw, prefixed
     * with DISPLAY_NAME.
     */
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /**
     * Builds an identifier in this mod's namespace, so id("atlas") gives "sanctuary:atlas".
     */
    public static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath(MOD_ID, path);
    }

    /**
     * Runs the setup calls one at a time on the thread that calls this method. The last step logs
     * DISPLAY_NAME, CURRENT_DATA_VERSION and the literal 24 in one line, after every call above
     * has returned.
     */
    @Override
    public void onInitialize() {
        SanctuaryServerIdentity.register();
        SanctuaryRankingApi.initialize();
        SanctuaryDimensions.initialize();
        SanctuaryDensityFunctions.register();
        SanctuaryFeatures.register();
        SanctuarySpawn.register();
        SanctuaryWorldProfileData.register();
        SanctuaryRegistries.initialize();
        BackroomService.initialize();
        SanctuaryBulkActions.initialize();
        SanctuaryInventoryCapacity.initialize();
        SanctuaryHotbarRows.initialize();
        SanctuaryInventorySort.initialize();
        SanctuaryCompanions.initialize();
        SanctuaryCompanionPowers.initialize();
        SanctuaryCapeService.initialize();
        SanctuarySitting.initialize();
        SanctuaryProgressionGates.initialize();
        SanctuaryPlayerColors.initialize();
        ShopService.initialize();
        QuestRequestService.initialize();
        QuestBoardService.initialize();
        BlackMarketService.initialize();
        SanctuaryNetworking.initialize();
        SanctuaryAtlasLandmarks.initialize();
        SanctuaryProgressionService.initialize();
        CelestialSkyService.initialize();
        SanctuaryMealHeartsService.initialize();
        LOGGER.info("[{}] Progression and Sanctuary worldgen ready (data v{}, network v{}).",
                DISPLAY_NAME, CURRENT_DATA_VERSION, 24);
    }
}
