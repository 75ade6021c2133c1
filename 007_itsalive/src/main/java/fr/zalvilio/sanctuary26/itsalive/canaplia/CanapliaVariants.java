/*
 * Builds the table of sixteen variant definitions once, when the class loads, with one entry per
 * CanapliaVariantKey, and serves them by key or as a list. Each entry goes through the
 * CanapliaVariantDefinition constructor, so its colour and ranges are normalized on the way in.
 * validate checks that the table covers the enum and holds exactly sixteen entries.
 */
package fr.zalvilio.sanctuary26.itsalive.canaplia;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public final class CanapliaVariants {
    /**
     * Computed during class initialization, so a definition that throws makes the first use of
     * CanapliaVariants fail.
     */
    private static final Map<CanapliaVariantKey, CanapliaVariantDefinition> DEFINITIONS = definitions();

    private CanapliaVariants() {}

    public static CanapliaVariantDefinition definition(CanapliaVariantKey key) {
        CanapliaVariantDefinition definition = DEFINITIONS.get(key);
        // A key missing from the table throws here. A null key throws NullPointerException from
        // the immutable map before this check is reached.
        if (definition == null) throw new IllegalArgumentException("Unknown Canaplia variant " + key);
        return definition;
    }

    public static List<CanapliaVariantDefinition> all() {
        // Iterates the enum rather than the map because Map.copyOf does not keep EnumMap order, so
        // results follow declaration order.
        return List.of(CanapliaVariantKey.values()).stream().map(CanapliaVariants::definition).toList();
    }

    public static void validate() {
        // Both counts are checked, so adding a seventeenth enum constant fails even if it also
        // gets a definition.
        if (DEFINITIONS.size() != CanapliaVariantKey.values().length || DEFINITIONS.size() != 16) {
            throw new IllegalStateException("Canaplia must define exactly sixteen variants");
        }
    }

    private static Map<CanapliaVariantKey, CanapliaVariantDefinition> definitions() {
        EnumMap<CanapliaVariantKey, CanapliaVariantDefinition> values = new EnumMap<>(CanapliaVariantKey.class);
        put(values, CanapliaVariantKey.COMMON, CanapliaOrigin.WILD, 0x5f9e55, 0.08f, 0.10f);
        put(values, CanapliaVariantKey.TENDER, CanapliaOrigin.WILD, 0xa7d88b, 0.14f, 0.08f);
        put(values, CanapliaVariantKey.OLIVE, CanapliaOrigin.WILD, 0x8a8c3b, -0.04f, 0.08f);
        put(values, CanapliaVariantKey.DARK, CanapliaOrigin.WILD, 0x384a42, -0.18f, 0.16f);
        put(values, CanapliaVariantKey.ASHEN, CanapliaOrigin.WILD, 0xa9b5b5, -0.12f, 0.06f);
        put(values, CanapliaVariantKey.MOSS, CanapliaOrigin.WILD, 0x397b4b, 0.10f, 0.10f);
        put(values, CanapliaVariantKey.GOLD, CanapliaOrigin.HYBRID, 0xe4b83e, 0.24f, 0.14f);
        put(values, CanapliaVariantKey.AMBER, CanapliaOrigin.WILD, 0xd57a2e, 0.18f, 0.16f);
        put(values, CanapliaVariantKey.BLUISH, CanapliaOrigin.HYBRID, 0x64a8c8, 0.12f, 0.10f);
        put(values, CanapliaVariantKey.PINK, CanapliaOrigin.HYBRID, 0xe889a8, 0.18f, 0.16f);
        put(values, CanapliaVariantKey.CORAL, CanapliaOrigin.HYBRID, 0xe16e62, 0.20f, 0.18f);
        put(values, CanapliaVariantKey.PURPLE, CanapliaOrigin.HYBRID, 0x8154a8, 0.12f, 0.22f);
        put(values, CanapliaVariantKey.INDIGO, CanapliaOrigin.END, 0x494e9c, 0.08f, 0.24f);
        put(values, CanapliaVariantKey.VARIEG, CanapliaOrigin.MUTATION, 0xd6e26c, 0.28f, 0.22f);
        put(values, CanapliaVariantKey.LUNAR, CanapliaOrigin.LUNAR, 0xc7d8f2, -0.02f, 0.18f);
        put(values, CanapliaVariantKey.EMBER, CanapliaOrigin.NETHER, 0xd94b31, 0.26f, 0.24f);
        // Freezes the table so callers cannot alter it.
        return Map.copyOf(values);
    }

    private static void put(
            Map<CanapliaVariantKey, CanapliaVariantDefinition> definitions,
            CanapliaVariantKey key,
            CanapliaOrigin origin,
            int color,
            float saturation,
            float motion
    ) {
        definitions.put(key, new CanapliaVariantDefinition(key, origin, color, saturation, motion));
    }
}
