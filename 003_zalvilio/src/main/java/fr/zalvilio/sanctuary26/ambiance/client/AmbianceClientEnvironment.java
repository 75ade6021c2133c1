/*
 * Holds the last environment snapshot sent by the server for client-side readers. Until the first
 * packet arrives, and again after reset, it holds a fixed default: a zero first value, clearings
 * weather, few clouds and no lunar night.
 */
package fr.zalvilio.sanctuary26.ambiance.client;

import fr.zalvilio.sanctuary26.ambiance.environment.AmbianceCloudCover;
import fr.zalvilio.sanctuary26.ambiance.environment.AmbianceDailyWeather;
import fr.zalvilio.sanctuary26.ambiance.environment.AmbianceEnvironmentSnapshot;
import fr.zalvilio.sanctuary26.ambiance.environment.AmbianceLunarNight;

public final class AmbianceClientEnvironment {
    private static AmbianceEnvironmentSnapshot snapshot = new AmbianceEnvironmentSnapshot(
        0L,
        AmbianceDailyWeather.CLEARINGS,
        AmbianceCloudCover.FEW,
        AmbianceLunarNight.NONE);

    private AmbianceClientEnvironment() {
    }

    public static AmbianceEnvironmentSnapshot current() {
        return snapshot;
    }

    public static void apply(AmbianceEnvironmentSnapshot value) {
        snapshot = value;
    }

    /**
     * Builds the same default as the field initializer, so the two must change together.
     */
    public static void reset() {
        snapshot = new AmbianceEnvironmentSnapshot(
            0L,
            AmbianceDailyWeather.CLEARINGS,
            AmbianceCloudCover.FEW,
            AmbianceLunarNight.NONE);
    }
}
