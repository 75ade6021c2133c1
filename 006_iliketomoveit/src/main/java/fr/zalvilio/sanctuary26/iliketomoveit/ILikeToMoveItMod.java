/*
 * Fabric common entrypoint that sets up every server-side and shared system of the mod once at
 * startup, then logs a ready line. onInitialize runs the registries first, then portal definition
 * loading and ignition, networking, grappling loot tables and controller, pulleys, the three Magic
 * Carpet services and waystone elevators, in a fixed order. The static id helper gives the rest of
 * the mod identifiers in the shared namespace.
 */
package fr.zalvilio.sanctuary26.iliketomoveit;

import fr.zalvilio.sanctuary26.iliketomoveit.grapple.GrappleController;
import fr.zalvilio.sanctuary26.iliketomoveit.network.ILikeToMoveItNetworking;
import fr.zalvilio.sanctuary26.iliketomoveit.portal.PortalDefinitionReloadListener;
import fr.zalvilio.sanctuary26.iliketomoveit.portal.PortalIgnitionHandler;
import fr.zalvilio.sanctuary26.iliketomoveit.pulley.PulleyHeadController;
import fr.zalvilio.sanctuary26.iliketomoveit.registry.GrapplingLootTables;
import fr.zalvilio.sanctuary26.iliketomoveit.registry.ILikeToMoveItRegistries;
import fr.zalvilio.sanctuary26.iliketomoveit.transport.MagicCarpetController;
import fr.zalvilio.sanctuary26.iliketomoveit.transport.MagicCarpetMigrationService;
import fr.zalvilio.sanctuary26.iliketomoveit.transport.NotchCarpetRewardService;
import fr.zalvilio.sanctuary26.iliketomoveit.waystone.WaystoneElevatorController;

import net.fabricmc.api.ModInitializer;
import net.minecraft.resources.Identifier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Server/common entrypoint. */
public final class ILikeToMoveItMod implements ModInitializer {
    public static final String MOD_ID = "iliketomoveit";
    public static final String DISPLAY_NAME = "I Like To Move It";
    /**
     * Printed in the startup log; the network version shown beside it is a separate literal 5, not
     * tied to this constant.
     */
    public static final int CURRENT_DATA_VERSION = 4;
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /**
     * Prefixes a path with the mod namespace, so id("portal") yields iliketomoveit:portal.
     */
    public static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath(MOD_ID, path);
    }

    @Override public void onInitialize() {
        ILikeToMoveItRegistries.initialize();
        PortalDefinitionReloadListener.register();
        PortalIgnitionHandler.register();
        ILikeToMoveItNetworking.initialize();
        GrapplingLootTables.register();
        GrappleController.register();
        PulleyHeadController.register();
        MagicCarpetController.register();
        MagicCarpetMigrationService.register();
        NotchCarpetRewardService.register();
        WaystoneElevatorController.initialize();
        LOGGER.info("[{}] Portals, vehicles, grappling, pulleys, Magic Carpet and dimension-local Waystones ready (data v{}, network v{}).", DISPLAY_NAME, CURRENT_DATA_VERSION, 5);
    }
}
