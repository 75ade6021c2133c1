/*
 * Registers one SanctuaryCapeItem per entry of PATHS, plus a Capes creative tab that lists them,
 * all during class initialization. It also offers lookups from an item stack to its registry id
 * string and from that string to a cape texture. DEFINITIONS is declared before CREATIVE_TAB
 * because the tab's icon and contents read it. initialize only guards against repeat calls and
 * logs the item count. itemId yields the string that texture and isBannerCape accept.
 */
package fr.zalvilio.sanctuary26.sanctuary.gameplay;

import fr.zalvilio.sanctuary26.sanctuary.SanctuaryMod;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Definitions and client helpers for Sanctuary's cosmetic cape collection.
 *
 * <h2>Invariants</h2>
 * <ul>
 * <li>Every cape path has exactly one corresponding Sanctuary cape item and creative tab entry.</li>
 * <li>Every cape except the white cape has a texture under {@code entity/cape/}.</li>
 * </ul>
 */
public final class SanctuaryCapes {
    public static final String WHITE_CAPE_PATH = "white_cape";
    public static final String WHITE_CAPE_ID = "sanctuary:white_cape";

    /**
     * Order here sets the creative tab's display order, since displayItems walks this list rather
     * than the map.
     */
    public static final List<String> PATHS = List.of(
            "transgender_cape", "mojang_cape", "founders_cape", "nes_cape",
            "pride_cape", "pink_cape", "feesh_gang_cape", "gameboy_cape",
            "blue_cape", "chicken_cape", "ranches_cape", "radioactive_cape",
            "kirby_cape", "prismarine_cape", "millionth_customer_cape",
            "birthday_cake_cape", "unique_mojang_cape", "turtle_suggestion_cape",
            "snowman_cape", "translator_cape", "realms_mapmaker_cape", "moon_cape",
            "mojang_experience_cape", "crown_event_cape", "green_event_cape",
            "minecraft_movie_cape", "mojang_official_cape", "copper_cape",
            "home_2025_cape", "menace_cape", "tiktok_creeper_cape",
            "common_grass_cape", "minecraft_anniversary_cape", "vanilla_cape",
            "java_edition_cape", "migration_cape", "creeper_anniversary_cape",
            "java_twitch_cape", "minecon_enderman_cape", "iron_golem_minecon_cape",
            "minecon_2013_cape", "crafter_twitchcon_cape", "minecon_pickaxe_cape",
            "minecon_2011_cape", "mojang_classic_cape", "blue_scroll_cape", WHITE_CAPE_PATH
    );

    /**
     * Map.copyOf yields an immutable map with unspecified iteration order, so definitions() need
     * not follow PATHS order.
     */
    private static final Map<Identifier, Definition> DEFINITIONS = registerDefinitions();
    private static final ResourceKey<CreativeModeTab> CREATIVE_TAB_KEY = ResourceKey.create(
            Registries.CREATIVE_MODE_TAB, SanctuaryMod.id("capes")
    );
    public static final CreativeModeTab CREATIVE_TAB = Registry.register(
            BuiltInRegistries.CREATIVE_MODE_TAB,
            CREATIVE_TAB_KEY,
            CreativeModeTab.builder(CreativeModeTab.Row.TOP, 6)
                    .title(Component.translatable("itemGroup.sanctuary.capes"))
                    .icon(() -> new ItemStack(
                            DEFINITIONS.get(SanctuaryMod.id("prismarine_cape")).item()
                    ))
                    .displayItems((parameters, output) -> PATHS.forEach(path ->
                            output.accept(DEFINITIONS.get(SanctuaryMod.id(path)).item())
                    ))
                    .build()
    );

    private static boolean initialized;

    private SanctuaryCapes() {}

    public static void initialize() {
        if (initialized) {
            return;
        }
        initialized = true;
        SanctuaryMod.LOGGER.debug(
                "[{}] Capes creative tab registered with {} items.",
                "Sanctuary", DEFINITIONS.size()
        );
    }

    public static boolean isCape(ItemStack stack) {
        return !stack.isEmpty() && stack.getItem() instanceof SanctuaryCapeItem;
    }

    public static String itemId(ItemStack stack) {
        // Returns an empty string for empty stacks, non-cape items, and any SanctuaryCapeItem not
        // found in DEFINITIONS, so callers test isEmpty rather than null.
        if (!isCape(stack)) {
            return "";
        }
        Identifier id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        return DEFINITIONS.containsKey(id) ? id.toString() : "";
    }

    public static Identifier texture(String itemId) {
        // Returns null for null, blank, unparseable or unknown ids, and for the white cape, whose
        // definition has no texture. Every other cape maps to SanctuaryMod.id of entity/cape/ plus
        // its path.
        if (itemId == null || itemId.isBlank()) {
            return null;
        }
        Identifier id = Identifier.tryParse(itemId);
        Definition definition = id == null ? null : DEFINITIONS.get(id);
        return definition == null ? null : definition.texture();
    }

    public static boolean isBannerCape(String itemId) {
        // Exact string comparison against the constant; null or any other spelling gives false.
        return WHITE_CAPE_ID.equals(itemId);
    }

    public static List<Definition> definitions() {
        return List.copyOf(DEFINITIONS.values());
    }

    private static Map<Identifier, Definition> registerDefinitions() {
        Map<Identifier, Definition> definitions = new LinkedHashMap<>();
        for (String path : PATHS) {
            Identifier id = SanctuaryMod.id(path);
            ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, id);
            // Each cape is registered under its own key with a stack size of one, matching the
            // cape container's one-item limit.
            Item item = Registry.register(
                    BuiltInRegistries.ITEM,
                    key,
                    new SanctuaryCapeItem(
                            new Item.Properties().stacksTo(1).setId(key)
                    )
            );
            // A null texture here is what texture() passes through as its no-texture result.
            Identifier texture = WHITE_CAPE_PATH.equals(path)
                    ? null
                    : SanctuaryMod.id("entity/cape/" + path);
            definitions.put(id, new Definition(id, item, texture));
        }
        return Map.copyOf(definitions);
    }

    /**
     * texture is null only for the white cape.
     */
    public record Definition(Identifier itemId, Item item, Identifier texture) {
    }
}
