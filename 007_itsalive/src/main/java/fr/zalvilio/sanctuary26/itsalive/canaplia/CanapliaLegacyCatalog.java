/*
 * Holds the fixed identifiers under the canaplia namespace. Blocks, payloads and loot tables are
 * listed directly, while item and recipe ids are generated per variant. Generated lists pair every
 * CanapliaVariantKey with every family name through legacyItemPath. validate checks that each list
 * has its expected count with no duplicates. id also builds other classes' identifiers in the same
 * namespace.
 */
package fr.zalvilio.sanctuary26.itsalive.canaplia;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.resources.Identifier;

/** Fixed catalog of the legacy Canaplia identifiers, checked by {@link #validate()}. */
public final class CanapliaLegacyCatalog {
    public static final String NAMESPACE = "canaplia";
    public static final List<String> ITEM_FAMILIES = List.of(
            "hemp_seeds",
            "hemp_bud",
            "resin_block",
            "rolled_joint"
    );
    public static final List<Identifier> BLOCK_IDS = ids("hemp_crop", "hemp_top", "resin_block");
    public static final List<Identifier> BLOCK_ENTITY_TYPE_IDS = ids("resin_block");
    public static final List<Identifier> SAVED_DATA_IDS = ids("hemp_bud_composters");
    public static final List<Identifier> PAYLOAD_IDS = ids("hemp_visual_sync", "hemp_bad_trip", "hemp_visual_clear");
    public static final List<Identifier> LOOT_TABLE_IDS = ids("blocks/hemp_crop", "blocks/hemp_top", "blocks/resin_block");
    /**
     * Must stay below ITEM_FAMILIES: static fields initialize in source order, so reading
     * ITEM_FAMILIES any earlier would pass null. Sixteen variants times four families gives 64
     * ids.
     */
    public static final List<Identifier> ITEM_IDS = createFamilyIds(ITEM_FAMILIES);
    /**
     * Sixteen variants times one family gives the 16 recipe ids that validate expects.
     */
    public static final List<Identifier> RECIPE_IDS = createFamilyIds(List.of("rolled_joint"));

    private CanapliaLegacyCatalog() {}

    public static Identifier id(String path) { return Identifier.fromNamespaceAndPath(NAMESPACE, path); }

    public static List<String> variantKeys() {
        // Keys come out in enum declaration order.
        return List.of(CanapliaVariantKey.values()).stream().map(CanapliaVariantKey::key).toList();
    }

    public static void validate() {
        // Throws on the first list that does not match, so the lists after it are not checked.
        requireSize("variants", variantKeys(), 16);
        requireSize("blocks", BLOCK_IDS, 3);
        requireSize("block entity types", BLOCK_ENTITY_TYPE_IDS, 1);
        requireSize("items", ITEM_IDS, 64);
        requireSize("saved data", SAVED_DATA_IDS, 1);
        requireSize("payloads", PAYLOAD_IDS, 3);
        requireSize("loot tables", LOOT_TABLE_IDS, 3);
        requireSize("recipes", RECIPE_IDS, 16);
    }

    private static List<Identifier> createFamilyIds(List<String> families) {
        List<Identifier> identifiers = new ArrayList<>(CanapliaVariantKey.values().length * families.size());
        for (CanapliaVariantKey variant : CanapliaVariantKey.values()) {
            // COMMON with hemp_seeds gives canaplia:hemp_seeds, and GOLD gives
            // canaplia:gold_hemp_seeds.
            for (String family : families) identifiers.add(id(variant.legacyItemPath(family)));
        }
        return List.copyOf(identifiers);
    }

    private static List<Identifier> ids(String... paths) {
        return Arrays.stream(paths).map(CanapliaLegacyCatalog::id).toList();
    }

    private static void requireSize(String label, List<?> values, int expectedSize) {
        // Checking both the list size and its distinct count catches duplicates. Three entries
        // with one repeated have two unique values and throw.
        Set<?> unique = new HashSet<>(values);
        if (values.size() != expectedSize || unique.size() != expectedSize) {
            throw new IllegalStateException("Invalid Canaplia " + label + " catalog: expected "
                    + expectedSize + " unique values, got " + values);
        }
    }
}
