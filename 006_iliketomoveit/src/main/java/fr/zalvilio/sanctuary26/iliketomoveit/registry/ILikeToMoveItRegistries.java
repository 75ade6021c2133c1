/*
 * Triggers all the mod's registrations once. Each register() call forces its class to initialize,
 * and those static initializers do the registering; the initialized flag makes repeated calls
 * return at once.
 */
package fr.zalvilio.sanctuary26.iliketomoveit.registry;

import fr.zalvilio.sanctuary26.iliketomoveit.ILikeToMoveItMod;

public final class ILikeToMoveItRegistries {
    private static boolean initialized;

    private ILikeToMoveItRegistries() {}

    public static void initialize() {
        if (initialized) return;
        initialized = true;
        ILikeToMoveItBlocks.register();
        ILikeToMoveItBlockEntityTypes.register();
        ILikeToMoveItEntityTypes.register();
        ILikeToMoveItSounds.register();
        ILikeToMoveItItems.register();
        ILikeToMoveItMenus.register();
        ILikeToMoveItCreativeTab.register();
        ILikeToMoveItMod.LOGGER.debug("[{}] Movement, transport and navigation registry hub initialized.", "I Like To Move It");
    }
}
