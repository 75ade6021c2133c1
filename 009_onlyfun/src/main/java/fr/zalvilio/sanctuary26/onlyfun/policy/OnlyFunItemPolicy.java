/*
 * Decides, from an item's registry identifier, whether that item is kept out of shops and whether
 * it is kept out of rewards. Both checks lower-case the namespace and the path with Locale.ROOT
 * before comparing, so letter case never changes the answer. Every rule in excludedFromRewards
 * also appears in excludedFromShop, so anything excluded from rewards is excluded from shops too.
 * A null identifier counts as excluded in both checks.
 */
package fr.zalvilio.sanctuary26.onlyfun.policy;

import java.util.Locale;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;

public final class OnlyFunItemPolicy {

    /**
     * Matched on the path alone, whatever the namespace, so any mod's ore with one of these paths
     * counts as currency ore; both the "sapphire" and "saphire" forms are listed.
     */
    private static final Set<String> CURRENCY_ORE_PATHS = Set.of(
            "ruby_ore",
            "deepslate_ruby_ore",
            "sapphire_ore",
            "deepslate_sapphire_ore",
            "saphire_ore",
            "deepslate_saphire_ore"
    );

    /**
     * Also matched on the path alone, so "othermod:bedrock" is excluded exactly like
     * "minecraft:bedrock"; the set mixes block, fluid, air and item paths.
     */
    private static final Set<String> TECHNICAL_OR_REWARD_BLOCKS = Set.of(
            "barrier",
            "bedrock",
            "command_block",
            "chain_command_block",
            "repeating_command_block",
            "debug_stick",
            "jigsaw",
            "knowledge_book",
            "light",
            "moving_piston",
            "structure_block",
            "structure_void",
            "test_block",
            "test_instance_block",
            "spawner",
            "trial_spawner",
            "vault",
            "end_portal_frame",
            "reinforced_deepslate",
            "budding_amethyst",
            "petrified_oak_slab",
            "suspicious_sand",
            "suspicious_gravel",
            "air",
            "cave_air",
            "void_air",
            "fire",
            "soul_fire",
            "water",
            "lava",
            "nether_portal",
            "end_portal",
            "end_gateway",
            "frosted_ice",
            "farmland",
            "dirt_path",
            "dragon_egg",
            "filled_map",
            "written_book",
            "enchanted_book"
    );

    // Vanilla foods kept out of shops. Only matched in the minecraft namespace,
    // so modded items that share these paths go through the rules below.
    private static final Set<String> VANILLA_SHOP_GAMEPLAY_BYPASSES = Set.of(
            "baked_potato",
            "beetroot_soup",
            "bread",
            "cake",
            "cooked_beef",
            "cooked_chicken",
            "cooked_cod",
            "cooked_mutton",
            "cooked_porkchop",
            "cooked_rabbit",
            "cooked_salmon",
            "cookie",
            "dried_kelp",
            "enchanted_golden_apple",
            "mushroom_stew",
            "pumpkin_pie",
            "rabbit_stew",
            "suspicious_stew"
    );

    private OnlyFunItemPolicy() {
    }

    /**
     * Null returns false here, but both exclusion checks test null first; e.g.
     * "somemod:Deepslate_Ruby_Ore" becomes deepslate_ruby_ore and matches.
     */
    public static boolean isCurrencyOre(Identifier identifier) {
        return identifier != null && CURRENCY_ORE_PATHS.contains(normalizedPath(identifier));
    }

    /**
     * Rules run in order and the first match returns true. The final substring tests catch
     * variants, e.g. "x:gold_loot_box" or "x:chain_command_block_minecart", in any namespace.
     */
    public static boolean excludedFromShop(Identifier identifier) {
        if (identifier == null || isCurrencyOre(identifier)) {
            return true;
        }

        String namespace = identifier.getNamespace().toLowerCase(Locale.ROOT);
        String path = normalizedPath(identifier);

        // Every item of these mods is kept out of shops.
        if (namespace.equals("canaplia") || namespace.equals("itsalive")) {
            return true;
        }

        if (namespace.equals("minecraft") && VANILLA_SHOP_GAMEPLAY_BYPASSES.contains(path)) {
            return true;
        }

        // AnotherWorld ruby, sapphire, titanium and rainbow block items are protected.
        if (namespace.equals("anotherworld") && isProtectedAnotherWorldItem(path)) {
            return true;
        }

        if (isStorageTerminal(namespace, path)) {
            return true;
        }

        // The set, prefix and substring tests ignore the namespace; only the last two pairs need a
        // namespace and an exact path together.
        return TECHNICAL_OR_REWARD_BLOCKS.contains(path)
                || path.startsWith("infested_")
                || path.contains("command_block")
                || path.contains("lootbox")
                || path.contains("loot_box")
                || (namespace.equals("onlyfun") && path.equals("lucky_block"))
                || (namespace.equals("sanctuary") && path.equals("delivery_box"));
    }

    /**
     * Looks up the item's key in the item registry and applies the identifier rules to it.
     */
    public static boolean excludedFromRewards(Item item) {
        if (item == null) {
            return true;
        }
        return excludedFromRewards(BuiltInRegistries.ITEM.getKey(item));
    }

    /**
     * Shares the shop rules except for the vanilla food set, the second whole-namespace ban and
     * the gem, titanium and rainbow item rule. Items caught only by those rules can still be given
     * as rewards even though they never appear in shops.
     */
    public static boolean excludedFromRewards(Identifier identifier) {
        if (identifier == null || isCurrencyOre(identifier)) {
            return true;
        }

        String namespace = identifier.getNamespace().toLowerCase(Locale.ROOT);
        String path = normalizedPath(identifier);

        return namespace.equals("canaplia")
                || path.contains("lootbox")
                || path.contains("loot_box")
                || isStorageTerminal(namespace, path)
                || (namespace.equals("onlyfun") && path.equals("lucky_block"))
                || (namespace.equals("sanctuary") && path.equals("delivery_box"))
                || TECHNICAL_OR_REWARD_BLOCKS.contains(path)
                || path.startsWith("infested_")
                || path.contains("command_block");
    }

    /**
     * Returns the Set.of set itself, which cannot be modified, so callers can read it but cannot
     * change the ore list.
     */
    public static Set<String> currencyOrePaths() {
        return CURRENCY_ORE_PATHS;
    }

    /**
     * "ruby_sword" matches through its prefix, but "rubyblock" does not. Any path that contains
     * "titanium" matches wherever the word appears.
     */
    private static boolean isProtectedAnotherWorldItem(String path) {
        return path.equals("ruby")
                || path.equals("sapphire")
                || path.equals("saphire")
                || path.startsWith("ruby_")
                || path.startsWith("sapphire_")
                || path.startsWith("saphire_")
                || path.contains("titanium")
                || path.contains("rainbow_block");
    }

    /**
     * Needs both an exact namespace and an exact path, unlike the substring rules.
     */
    private static boolean isStorageTerminal(String namespace, String path) {
        return namespace.equals("redstoner") && path.equals("storage_terminal");
    }

    /**
     * Locale.ROOT keeps lower-casing the same on every system, so a locale's special case rules
     * cannot break the path comparisons.
     */
    private static String normalizedPath(Identifier identifier) {
        return identifier.getPath().toLowerCase(Locale.ROOT);
    }
}
