/*
 * Cloud cover levels keyed by their stored string ids. byId maps any unknown id to FEW, which is
 * also the saved data's default.
 */
package fr.zalvilio.sanctuary26.ambiance.environment;

public enum AmbianceCloudCover {
    NONE("none"), FEW("few"), HEAVY("heavy");

    private final String id;

    AmbianceCloudCover(final String id) {
        this.id = id;
    }

    public String id() {
        return this.id;
    }

    public static AmbianceCloudCover byId(final String id) {
        for (final AmbianceCloudCover cover : values()) {
            if (cover.id.equals(id)) {
                return cover;
            }
        }
        return FEW;
    }
}
