/*
 * Each daily weather kind carries its stored id, the cloud cover it implies, a target rain level
 * from 0 to 1 and a thunder flag. The environment controller turns these into level weather and
 * client snapshots.
 */
package fr.zalvilio.sanctuary26.ambiance.environment;

public enum AmbianceDailyWeather {
    CLEAR("clear", AmbianceCloudCover.NONE, 0.0F, false),
    CLEARINGS("clearings", AmbianceCloudCover.FEW, 0.0F, false),
    OVERCAST("overcast", AmbianceCloudCover.HEAVY, 0.0F, false),
    FOG("fog", AmbianceCloudCover.FEW, 0.0F, false),
    LIGHT_RAIN("light_rain", AmbianceCloudCover.HEAVY, 0.5F, false),
    RAIN("rain", AmbianceCloudCover.HEAVY, 1.0F, false),
    THUNDER("thunder", AmbianceCloudCover.HEAVY, 1.0F, true);

    private final String id;
    private final AmbianceCloudCover cloudCover;
    private final float rainIntensity;
    private final boolean thunder;

    AmbianceDailyWeather(final String id, final AmbianceCloudCover cloudCover, final float rainIntensity, final boolean thunder) {
        this.id = id;
        this.cloudCover = cloudCover;
        this.rainIntensity = rainIntensity;
        this.thunder = thunder;
    }

    public String id() {
        return this.id;
    }

    public AmbianceCloudCover cloudCover() {
        return this.cloudCover;
    }

    public float rainIntensity() {
        return this.rainIntensity;
    }

    /**
     * Raining is derived from intensity, so LIGHT_RAIN at 0.5 counts as raining and FOG does not.
     */
    public boolean raining() {
        return this.rainIntensity > 0.0F;
    }

    public boolean thunder() {
        return this.thunder;
    }

    /**
     * An unknown or outdated stored id falls back to CLEARINGS, the same default the saved data
     * uses.
     */
    public static AmbianceDailyWeather byId(final String id) {
        for (final AmbianceDailyWeather weather : values()) {
            if (weather.id.equals(id)) {
                return weather;
            }
        }
        return CLEARINGS;
    }
}
