package fr.zalvilio.sanctuary26.itsalive.canaplia;

import java.util.Arrays;
import java.util.Optional;

import net.minecraft.util.StringRepresentable;

/** The complete closed family of sixteen Canaplia cultivars. */
public enum CanapliaVariantKey implements StringRepresentable {
    /**
     * Declaration order sets the order of the item ids and of variantKeys(). The key strings are
     * persisted, so renaming one makes stored data load as COMMON.
     */
    COMMON("common"),
    TENDER("tender"),
    OLIVE("olive"),
    DARK("dark"),
    ASHEN("ashen"),
    MOSS("moss"),
    GOLD("gold"),
    AMBER("amber"),
    BLUISH("bluish"),
    PINK("pink"),
    CORAL("coral"),
    PURPLE("purple"),
    INDIGO("indigo"),
    VARIEG("varieg"),
    LUNAR("lunar"),
    EMBER("ember");

    private final String key;

    CanapliaVariantKey(String key) { this.key = key; }

    public String key() { return key; }

    @Override
    public String getSerializedName() { return key; }

    /** Legacy item path: the family prefixed by the variant key, unprefixed for the common variant. */
    public String legacyItemPath(String family) {
        // GOLD with "hemp_bud" gives "gold_hemp_bud", while COMMON gives "hemp_bud".
        return this == COMMON ? family : key + "_" + family;
    }

    public static Optional<CanapliaVariantKey> byKey(String key) {
        // Exact, case-sensitive match. A null key yields an empty result.
        return Arrays.stream(values())
                .filter(variant -> variant.key.equals(key))
                .findFirst();
    }
}
