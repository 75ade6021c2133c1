/*
 * Gives the variant each growth step passes on, which is the input unchanged after a null check.
 * Also converts variants to and from stored keys.
 */
package fr.zalvilio.sanctuary26.itsalive.canaplia;

/** Pure variant inheritance rules, independent from concrete worlds and Minecraft blocks. */
public final class CanapliaVariantLifecycle {
    private CanapliaVariantLifecycle() {}

    public static CanapliaVariantKey plantedFromSeed(CanapliaVariantKey seedVariant) {
        return require(seedVariant);
    }

    public static CanapliaVariantKey afterGrowth(CanapliaVariantKey currentVariant) {
        return require(currentVariant);
    }

    public static CanapliaVariantKey upperFromLower(CanapliaVariantKey lowerVariant) {
        return require(lowerVariant);
    }

    public static CanapliaVariantKey harvestedFromPlant(CanapliaVariantKey plantVariant) {
        return require(plantVariant);
    }

    public static String persistedKey(CanapliaVariantKey variant) {
        return require(variant).key();
    }

    public static CanapliaVariantKey fromPersistedKey(String key) {
        // Unknown, misspelt or null keys load as COMMON instead of failing, because byKey returns
        // empty for them.
        return CanapliaVariantKey.byKey(key).orElse(CanapliaVariantKey.COMMON);
    }

    private static CanapliaVariantKey require(CanapliaVariantKey variant) {
        // Every transition throws here on null, so no step can produce a plant without a variant.
        if (variant == null) throw new IllegalArgumentException("Canaplia variant cannot be null");
        return variant;
    }
}
