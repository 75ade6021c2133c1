/*
 * Client-side marker that external providers supply to the atlas; the constructors replace null
 * text with defaults and clamp the radius to 0.25 to 16.
 */
package fr.zalvilio.sanctuary26.sanctuary.api.atlas;

public record SanctuaryAtlasMarker(
        String dimension,
        float x,
        float z,
        int y,
        int color,
        float radius,
        String kind,
        String label) {
    public SanctuaryAtlasMarker {
        dimension = dimension == null ? "" : dimension;
        // A null kind becomes "external".
        kind = kind == null ? "external" : kind;
        label = label == null ? "" : label;
        radius = Math.clamp(radius, 0.25f, 16.0f);
    }

    public SanctuaryAtlasMarker(String dimension, float x, float z, int y,
            int color, float radius, String kind) {
        this(dimension, x, z, y, color, radius, kind, "");
    }
}
