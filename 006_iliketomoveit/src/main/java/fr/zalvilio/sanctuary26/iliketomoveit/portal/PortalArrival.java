/*
 * Lists the arrival modes a portal definition can carry and turns configuration text into one of
 * them.
 */
package fr.zalvilio.sanctuary26.iliketomoveit.portal;

import java.util.Locale;

public enum PortalArrival {
    MATCHED_Y,
    SURFACE,
    FIXED_Y;

    public static PortalArrival parse(String value) {
        // Text is stripped and lowercased with the root locale, so " Surface " gives SURFACE. Null
        // becomes the empty string and, like any unknown value, throws.
        return switch (value == null ? "" : value.strip().toLowerCase(Locale.ROOT)) {
            case "matched_y" -> MATCHED_Y;
            case "surface" -> SURFACE;
            case "fixed_y" -> FIXED_Y;
            default -> throw new IllegalArgumentException("Unknown portal arrival type: " + value);
        };
    }
}
