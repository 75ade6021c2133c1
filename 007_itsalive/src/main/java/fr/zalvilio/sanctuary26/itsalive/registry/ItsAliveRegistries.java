/*
 * Runs the mod's one-time setup: a static flag turns every later call to initialize into an
 * immediate return, and the first call sets up each living-system subsystem in the fixed order
 * written, ending with a debug log line.
 */
package fr.zalvilio.sanctuary26.itsalive.registry;

import fr.zalvilio.sanctuary26.itsalive.ItsAliveMod;
import fr.zalvilio.sanctuary26.itsalive.agriculture.ClimateCropForaging;
import fr.zalvilio.sanctuary26.itsalive.agriculture.ItsAliveAgricultureWorldGeneration;
import fr.zalvilio.sanctuary26.itsalive.creeper.ItsAliveCreepers;
import fr.zalvilio.sanctuary26.itsalive.world.FlyingWhaleSpawner;

public final class ItsAliveRegistries {
    private static boolean initialized;

    private ItsAliveRegistries() {
    }

    public static void initialize() {
        if (initialized) {
            return;
        }

        // The flag is set before any subsystem runs, so a nested call during setup returns early,
        // and if a subsystem throws, later calls still return without retrying.
        initialized = true;
        ItsAliveDataComponents.initialize();
        ItsAliveEntityTypes.register();
        ItsAliveBlocks.register();
        ItsAliveItems.register();
        ItsAliveFoodProcessing.initialize();
        ClimateCropForaging.initialize();
        ItsAliveAgricultureWorldGeneration.initialize();
        ItsAliveCreativeTab.register();
        ItsAliveCreepers.initialize();
        FlyingWhaleSpawner.register();

        ItsAliveMod.LOGGER.debug("[{}] Living-system registry hub initialized.", "It's Alive !");
    }
}
