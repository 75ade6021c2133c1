/*
 * Day, weather, clouds and lunar night, computed and broadcast together.
 */
package fr.zalvilio.sanctuary26.ambiance.environment;

public record AmbianceEnvironmentSnapshot(
    long worldDay,
    AmbianceDailyWeather weather,
    AmbianceCloudCover cloudCover,
    AmbianceLunarNight lunarNight
) {
}
