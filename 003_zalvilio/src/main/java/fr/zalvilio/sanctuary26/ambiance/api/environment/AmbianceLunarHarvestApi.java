/*
 * Decides whether a position currently meets lunar harvest conditions: night time, open sky, and a
 * dimension with a normal sky cycle. It also includes the environment controller's server-wide
 * snapshot in the result.
 */
package fr.zalvilio.sanctuary26.ambiance.api.environment;

import fr.zalvilio.sanctuary26.ambiance.environment.AmbianceEnvironmentController;
import fr.zalvilio.sanctuary26.ambiance.environment.AmbianceEnvironmentSnapshot;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

public final class AmbianceLunarHarvestApi
{
    public static final int CONTRACT_VERSION = 1;

    private AmbianceLunarHarvestApi() {}

    public static Conditions evaluate(ServerLevel level, BlockPos pos)
    {
        // `floorMod` keeps the day time in 0–23999 even when the raw value is negative or spans
        // several days. For example, -1000 becomes 23000, which counts as night.
        long clock = Math.floorMod(level.getDefaultClockTime(), 24_000L);
        // Both ends of the night window are included.
        boolean night = clock >= 13_000L && clock <= 23_000L;
        boolean skyDimension = level.dimensionType().hasSkyLight() && !level.dimensionType().hasFixedTime();
        return new Conditions(
                night,
                skyDimension && level.canSeeSky(pos.above()),
                skyDimension,
                AmbianceEnvironmentController.snapshot(level.getServer())
        );
    }

    public record Conditions(boolean night, boolean skyVisible, boolean skyDimension, AmbianceEnvironmentSnapshot environment)
    {
        public boolean compatible()
        {
            // The environment snapshot is carried along but does not affect compatibility.
            return night && skyVisible && skyDimension;
        }
    }
}
