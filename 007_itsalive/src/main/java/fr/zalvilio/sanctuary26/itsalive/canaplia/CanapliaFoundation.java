/*
 * Runs the Canaplia start-up chain once: two validation passes, then content registration and the
 * setup of each feature service, before logging counts taken from the legacy catalog. The flag is
 * set only after every step returns, so an exception midway leaves it false and a later call
 * reruns the whole chain from the start.
 */
package fr.zalvilio.sanctuary26.itsalive.canaplia;

import fr.zalvilio.sanctuary26.itsalive.ItsAliveMod;

/** Validates and registers the Canaplia content once. */
public final class CanapliaFoundation {
    /** Runtime version reported at startup. */
    public static final int FOUNDATION_VERSION = 3;
    private static boolean initialized;

    private CanapliaFoundation() {
    }

    public static void initialize() {
        if (initialized) {
            return;
        }
        CanapliaLegacyCatalog.validate();
        CanapliaVariants.validate();
        CanapliaContent.register();
        CanapliaLectern.initialize();
        CanapliaCodexDrops.initialize();
        CanapliaDiscoverySources.register();
        CanapliaDiscovery.initialize();
        CanapliaHarvestService.initialize();
        CanapliaComposting.initialize();
        CanapliaEffects.initialize();
        initialized = true;
        ItsAliveMod.LOGGER.info(
                "[Canaplia] Runtime v{} registered {} variants and {} historical item IDs; visual contract v{} is ready.",
                FOUNDATION_VERSION, CanapliaLegacyCatalog.variantKeys().size(),
                CanapliaLegacyCatalog.ITEM_IDS.size(), 1);
    }
}
