/*
 * The kinds of discovery a progress marker can record, each stored as its lowercase constant name.
 */
package fr.zalvilio.sanctuary26.sanctuary.progression;

import java.util.Locale;

public enum DiscoveryKind {
    DIMENSION,
    BIOME,
    ADVANCEMENT,
    EXTERNAL;

    public String serializedName() {
        return name().toLowerCase(Locale.ROOT);
    }

    public static DiscoveryKind byName(String name) {
        for (DiscoveryKind kind : values()) {
            if (kind.serializedName().equals(name)) {
                return kind;
            }
        }
        // Unknown names and null fall back to EXTERNAL instead of failing.
        return EXTERNAL;
    }
}
