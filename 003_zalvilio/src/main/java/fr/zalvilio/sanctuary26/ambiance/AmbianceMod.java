/*
 * Mod entry point that starts every subsystem of the ambiance mod, including the realtime
 * calendar. It runs their initializers one after another in the listed order and then logs a
 * readiness line. It also exposes `id`, which builds identifiers in the mod's namespace.
 */
package fr.zalvilio.sanctuary26.ambiance;

import fr.zalvilio.realtime.RealtimeMod;
import fr.zalvilio.sanctuary26.ambiance.environment.AmbianceBloodNightAssault;
import fr.zalvilio.sanctuary26.ambiance.environment.AmbianceEnvironmentController;
import fr.zalvilio.sanctuary26.ambiance.environment.AmbianceFirstSpawnVision;
import fr.zalvilio.sanctuary26.ambiance.environment.AmbianceWeatherCommands;
import fr.zalvilio.sanctuary26.ambiance.network.AmbianceNetworking;
import fr.zalvilio.sanctuary26.ambiance.registry.AmbianceRegistries;
import fr.zalvilio.sanctuary26.ambiance.white_disc.WhiteDiscService;

import net.fabricmc.api.ModInitializer;
import net.minecraft.resources.Identifier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class AmbianceMod implements ModInitializer
{
    public static final String MOD_ID = "ambiance";
    public static final String DISPLAY_NAME = "Ambiance";
    /**
     * Appears in the startup log as the data version.
     */
    public static final int CURRENT_DATA_VERSION = 2;
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    public static Identifier id(String path)
    {
        // Example: `id("calendar")` gives the identifier with namespace "ambiance" and path
        // "calendar".
        return Identifier.fromNamespaceAndPath(MOD_ID, path);
    }

    @Override
    public void onInitialize()
    {
        AmbianceRegistries.initialize();
        AmbianceNetworking.initialize();
        WhiteDiscService.initialize();
        RealtimeMod.initialize();
        AmbianceEnvironmentController.initialize();
        AmbianceFirstSpawnVision.initialize();
        AmbianceWeatherCommands.initialize();
        AmbianceBloodNightAssault.initialize();
        // The network version in this log line is a fixed literal, not a named constant.
        LOGGER.info("[{}] Foundation ready (data v{}, network v{}).", DISPLAY_NAME, CURRENT_DATA_VERSION, 6);
    }
}
