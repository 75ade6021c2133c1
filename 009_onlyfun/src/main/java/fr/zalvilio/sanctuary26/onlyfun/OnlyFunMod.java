/*
 * Fabric entry point that, when the loader calls onInitialize, sets up the mod in a fixed order:
 * abjection and item registries, the creative tab, the loot generator, the shop catalog and its
 * CSV exporter, world generation, chest loot, mob lootbox drops, networking, chicken carrying,
 * commands and abjection actions. It ends by logging a ready line. The static id helper builds
 * identifiers in the mod's namespace.
 */
package fr.zalvilio.sanctuary26.onlyfun;

import fr.zalvilio.sanctuary26.onlyfun.abjection.AbjectionRegistries;
import fr.zalvilio.sanctuary26.onlyfun.api.abjection.AbjectionActions;
import fr.zalvilio.sanctuary26.onlyfun.chickencarry.ChickenCarryController;
import fr.zalvilio.sanctuary26.onlyfun.command.AbjectionCommands;
import fr.zalvilio.sanctuary26.onlyfun.command.OnlyFunCommands;
import fr.zalvilio.sanctuary26.onlyfun.loot.OnlyFunChestLootTables;
import fr.zalvilio.sanctuary26.onlyfun.loot.OnlyFunGenerator;
import fr.zalvilio.sanctuary26.onlyfun.loot.OnlyFunLootboxDrops;
import fr.zalvilio.sanctuary26.onlyfun.network.OnlyFunNetworking;
import fr.zalvilio.sanctuary26.onlyfun.registry.OnlyFunCreativeTab;
import fr.zalvilio.sanctuary26.onlyfun.registry.OnlyFunRegistries;
import fr.zalvilio.sanctuary26.onlyfun.shop.OnlyFunShopCatalog;
import fr.zalvilio.sanctuary26.onlyfun.shop.ShopCatalogCsvExporter;
import fr.zalvilio.sanctuary26.onlyfun.world.OnlyFunWorldGeneration;

import net.fabricmc.api.ModInitializer;
import net.minecraft.resources.Identifier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class OnlyFunMod implements ModInitializer {
    public static final String MOD_ID = "onlyfun";
    public static final String DISPLAY_NAME = "Only Fun";
    /**
     * Data version, reported in the startup log.
     */
    public static final int CURRENT_DATA_VERSION = 2;
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /**
     * Prefixes the path with MOD_ID, so id("shop") yields the identifier onlyfun:shop.
     */
    public static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath(MOD_ID, path);
    }

    @Override
    public void onInitialize() {
        AbjectionRegistries.initialize();
        OnlyFunRegistries.initialize();
        OnlyFunCreativeTab.initialize();
        OnlyFunGenerator.initialize();
        OnlyFunShopCatalog.initialize();
        ShopCatalogCsvExporter.register();
        OnlyFunWorldGeneration.initialize();
        OnlyFunChestLootTables.register();
        OnlyFunLootboxDrops.initialize();
        OnlyFunNetworking.initialize();
        ChickenCarryController.register();
        OnlyFunCommands.register();
        AbjectionActions.initialize();
        AbjectionCommands.register();
        // The network version in this message is the literal 3, while the data version comes from
        // CURRENT_DATA_VERSION.
        LOGGER.info("[{}] Loot generator, boss-gated Shop, natural Lucky Blocks, mob lootboxes and chicken rules ready (data v{}, network v{}).",
                DISPLAY_NAME, CURRENT_DATA_VERSION, 3);
    }
}
