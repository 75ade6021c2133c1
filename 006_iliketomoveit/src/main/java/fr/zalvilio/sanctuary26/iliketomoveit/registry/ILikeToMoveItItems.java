/*
 * Registers the mod's items, the block items for waystones and pulley heads, and items kept under
 * the waystone, portals and spiderman namespaces. Fields initialize in order; the block item
 * fields read ILikeToMoveItBlocks and MAGIC_CLOUD reads ILikeToMoveItEntityTypes, so those classes
 * are initialized and their entries registered before the items that need them. register() only
 * logs.
 */
package fr.zalvilio.sanctuary26.iliketomoveit.registry;

import fr.zalvilio.sanctuary26.iliketomoveit.ILikeToMoveItMod;
import fr.zalvilio.sanctuary26.iliketomoveit.item.AircraftItem;
import fr.zalvilio.sanctuary26.iliketomoveit.item.GrapplingRodItem;
import fr.zalvilio.sanctuary26.iliketomoveit.item.MagicCarpetItem;

import java.util.function.Function;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.BoatItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.block.Block;

public final class ILikeToMoveItItems {
    public static final Item WAYSTONE = registerBlockItem(ILikeToMoveItMod.id("waystone"), ILikeToMoveItBlocks.WAYSTONE);
    public static final Item LEGACY_WAYSTONE = registerBlockItem(Identifier.fromNamespaceAndPath("waystone", "waystone"), ILikeToMoveItBlocks.LEGACY_WAYSTONE);

    public static final Item AIRCRAFT = register("aircraft", key -> new AircraftItem(new Item.Properties()
        .stacksTo(1)
        .rarity(Rarity.UNCOMMON)
        .setId(key)));

    /**
     * The magic cloud uses the vanilla BoatItem with the MAGIC_CLOUD entity type, so using it
     * spawns that entity the way a boat item spawns a boat.
     */
    public static final Item MAGIC_CLOUD = register("magic_cloud", key -> new BoatItem(ILikeToMoveItEntityTypes.MAGIC_CLOUD, new Item.Properties()
        .stacksTo(1)
        .rarity(Rarity.UNCOMMON)
        .setId(key)));

    public static final Item MAGIC_CARPET = register("magic_carpet", key -> new MagicCarpetItem(new Item.Properties()
        .stacksTo(1)
        .rarity(Rarity.EPIC)
        .setId(key)));

    /**
     * Kept under the portals namespace, this id builds the same MagicCarpetItem with the same
     * properties as MAGIC_CARPET.
     */
    public static final Item LEGACY_NOTCH_TOTEM = register(Identifier.fromNamespaceAndPath("portals", "notch_totem"), key -> new MagicCarpetItem(new Item.Properties()
        .stacksTo(1)
        .rarity(Rarity.EPIC)
        .setId(key)));

    /**
     * A plain item with no behaviour of its own; GrapplingLootTables adds it to lost city chests.
     */
    public static final Item GRAPPLING_HAND = register("grappling_hand", key -> new Item(new Item.Properties().setId(key)));
    /**
     * Rods can take 64 points of damage before breaking.
     */
    public static final Item GRAPPLING_ROD = register("grappling_rod", key -> new GrapplingRodItem(new Item.Properties()
        .durability(64)
        .setId(key)));
    public static final Item PULLEY_HEAD = registerBlockItem(ILikeToMoveItMod.id("pulley_head"), ILikeToMoveItBlocks.PULLEY_HEAD);

    public static final Item LEGACY_SPIDERMAN_GRAPPLING_HAND = register(Identifier.fromNamespaceAndPath("spiderman", "grappling_hand"), key -> new Item(new Item.Properties().setId(key)));
    public static final Item LEGACY_SPIDERMAN_GRAPPLING_ROD = register(Identifier.fromNamespaceAndPath("spiderman", "grappling_rod"), key -> new GrapplingRodItem(new Item.Properties()
        .durability(64)
        .setId(key)));
    public static final Item LEGACY_SPIDERMAN_PULLEY_HEAD = registerBlockItem(Identifier.fromNamespaceAndPath("spiderman", "pulley_head"), ILikeToMoveItBlocks.LEGACY_SPIDERMAN_PULLEY_HEAD);

    private ILikeToMoveItItems() {}

    private static Item register(String path, Function<ResourceKey<Item>, Item> factory) {
        return register(ILikeToMoveItMod.id(path), factory);
    }

    /**
     * The key is created before the factory runs so the factory can set it on the item properties;
     * the item is then registered under that same key.
     */
    private static Item register(Identifier id, Function<ResourceKey<Item>, Item> factory) {
        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, id);
        return Registry.register(BuiltInRegistries.ITEM, key, factory.apply(key));
    }

    /**
     * Block items take their display name from the block's translation key through
     * useBlockDescriptionPrefix.
     */
    private static Item registerBlockItem(Identifier id, Block block) {
        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, id);
        Item.Properties properties = new Item.Properties().useBlockDescriptionPrefix().setId(key);
        return Registry.register(BuiltInRegistries.ITEM, key, new BlockItem(block, properties));
    }

    public static void register() {
        ILikeToMoveItMod.LOGGER.debug("[{}] Vehicle, waystone and grappling items registered; compatibility IDs remain hidden.", "I Like To Move It");
    }
}
