/*
 * Registers every standalone item when the class loads, through helpers that also record each item
 * by path in an insertion-ordered map. initialize registers one item per mod block into a second
 * map. Lookups by path throw on unknown keys instead of returning null. Field order matters: the
 * two maps are declared first so the helpers can fill them, and the boat items read
 * AnotherWorldEntities, whose boats resolve their items back through standaloneItem. initialize
 * walks AnotherWorldBlocks.all() and then sets composter chances by block item path.
 */
package fr.zalvilio.sanctuary26.anotherworld.registry;

import fr.zalvilio.sanctuary26.anotherworld.AnotherWorldMod;
import fr.zalvilio.sanctuary26.anotherworld.item.TitaniumDrillItem;
import fr.zalvilio.sanctuary26.anotherworld.item.TitaniumEquipment;
import fr.zalvilio.sanctuary26.anotherworld.item.WeatherCompassItem;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.BoatItem;
import net.minecraft.world.item.EggItem;
import net.minecraft.world.item.HangingSignItem;
import net.minecraft.world.item.HoeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ShearsItem;
import net.minecraft.world.item.ShovelItem;
import net.minecraft.world.item.SignItem;
import net.minecraft.world.item.equipment.ArmorType;
import net.minecraft.world.item.equipment.trim.TrimMaterial;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.ComposterBlock;

/**
 * Typed registry gateway for all standalone and block-backed items.
 */
public final class AnotherWorldItems {
	/**
	 * Keyed by registry path, except the one historical item, which is keyed as namespace:path.
	 * Only the register helpers fill it, during class loading.
	 */
	private static final Map<String, Item> STANDALONE_ITEMS = new LinkedHashMap<>();
	/**
	 * Filled by registerBlockItem during initialize, so it is empty until then and blockItem
	 * throws for every path.
	 */
	private static final Map<String, Item> BLOCK_ITEMS = new LinkedHashMap<>();

	/**
	 * Each key names a trim material by id; the items below attach it through
	 * Item.Properties.trimMaterial.
	 */
	public static final ResourceKey<TrimMaterial> RUBY_TRIM_MATERIAL = trimMaterialKey("ruby");
	public static final ResourceKey<TrimMaterial> SAPPHIRE_TRIM_MATERIAL = trimMaterialKey("sapphire");
	public static final ResourceKey<TrimMaterial> SILVER_TRIM_MATERIAL = trimMaterialKey("silver");
	public static final ResourceKey<TrimMaterial> TITANIUM_TRIM_MATERIAL = trimMaterialKey("titanium");

	public static final Item RUBY = registerTrimMaterial("ruby", RUBY_TRIM_MATERIAL);
	public static final Item SAPPHIRE = registerTrimMaterial("sapphire", SAPPHIRE_TRIM_MATERIAL);
	/**
	 * Registered under the 'redstoner' namespace rather than the mod's own, so its map key is
	 * 'redstoner:weather_gauge', not 'weather_gauge'.
	 */
	public static final Item WEATHER_GAUGE = registerHistorical(
		"redstoner",
		"weather_gauge",
		WeatherCompassItem::new,
		new Item.Properties().stacksTo(1)
	);
	public static final Item RAW_SILVER = register("raw_silver");
	public static final Item SILVER_INGOT = registerTrimMaterial("silver_ingot", SILVER_TRIM_MATERIAL);
	public static final Item SILVER_NUGGET = register("silver_nugget");
	public static final Item SILVER_ROD = register("silver_rod");
	public static final Item SILVER_PLATE = register("silver_plate");
	public static final Item SILVER_GEAR = register("silver_gear");
	public static final Item AIRCRAFT_COCKPIT = register("aircraft_cockpit", Item::new, new Item.Properties().stacksTo(1));
	public static final Item RAW_TITANIUM = register("raw_titanium");
	public static final Item TITANIUM_INGOT = registerTrimMaterial("titanium_ingot", TITANIUM_TRIM_MATERIAL);
	public static final Item TITANIUM_NUGGET = register("titanium_nugget");
	public static final Item TITANIUM_DRILL = register("titanium_drill", TitaniumDrillItem::new, new Item.Properties().stacksTo(1));
	/**
	 * Sword and pickaxe set their tool data through the properties and use a plain Item. Shovel,
	 * axe and hoe use dedicated item classes that take the material and two floats.
	 */
	public static final Item TITANIUM_SWORD = register(
		"titanium_sword",
		Item::new,
		TitaniumEquipment.uniqueProperties().sword(TitaniumEquipment.TOOL_MATERIAL, 3.0F, -2.4F)
	);
	public static final Item TITANIUM_SHOVEL = register(
		"titanium_shovel",
		properties -> new ShovelItem(TitaniumEquipment.TOOL_MATERIAL, 1.5F, -3.0F, properties),
		TitaniumEquipment.uniqueProperties()
	);
	public static final Item TITANIUM_PICKAXE = register(
		"titanium_pickaxe",
		Item::new,
		TitaniumEquipment.uniqueProperties().pickaxe(TitaniumEquipment.TOOL_MATERIAL, 1.0F, -2.8F)
	);
	public static final Item TITANIUM_AXE = register(
		"titanium_axe",
		properties -> new AxeItem(TitaniumEquipment.TOOL_MATERIAL, 5.0F, -3.0F, properties),
		TitaniumEquipment.uniqueProperties()
	);
	public static final Item TITANIUM_HOE = register(
		"titanium_hoe",
		properties -> new HoeItem(TitaniumEquipment.TOOL_MATERIAL, -3.0F, 0.0F, properties),
		TitaniumEquipment.uniqueProperties()
	);
	public static final Item TITANIUM_SPEAR = register(
		"titanium_spear",
		Item::new,
		TitaniumEquipment.uniqueProperties().spear(TitaniumEquipment.TOOL_MATERIAL, 1.05F, 1.075F, 0.5F, 3.0F, 10.0F, 6.5F, 5.1F, 10.0F, 4.6F)
	);
	/**
	 * Durability 238 is set explicitly alongside the vanilla shears tool component.
	 */
	public static final Item TITANIUM_SHEARS = register(
		"titanium_shears",
		ShearsItem::new,
		TitaniumEquipment.uniqueProperties().durability(238).component(
			DataComponents.TOOL,
			ShearsItem.createToolProperties()
		)
	);
	public static final Item TITANIUM_HELMET = registerArmor("titanium_helmet", ArmorType.HELMET);
	public static final Item TITANIUM_CHESTPLATE = registerArmor("titanium_chestplate", ArmorType.CHESTPLATE);
	public static final Item TITANIUM_LEGGINGS = registerArmor("titanium_leggings", ArmorType.LEGGINGS);
	public static final Item TITANIUM_BOOTS = registerArmor("titanium_boots", ArmorType.BOOTS);
	public static final Item GOLDEN_EGG = register("golden_egg", EggItem::new, new Item.Properties().stacksTo(16));
	/**
	 * One item per color, in AnotherWorldBlocks.DYE_COLORS order: a color c with the suffix
	 * 'brick' registers the path c_brick.
	 */
	public static final Map<String, Item> COLORED_BRICKS = registerColoredItems("brick");
	public static final Map<String, Item> COLORED_CLAY_BALLS = registerColoredItems("clay_ball");
	/**
	 * Each boat item's factory reads its family's entity type as soon as register calls it.
	 * Reaching this field therefore loads AnotherWorldEntities first if it has not loaded yet.
	 */
	public static final Map<String, Item> BOATS = registerBoatItems(false);
	public static final Map<String, Item> CHEST_BOATS = registerBoatItems(true);

	private AnotherWorldItems() {
	}

	/**
	 * Block items are created here rather than at class load, so this must run after
	 * AnotherWorldBlocks has filled all(). The composter lookups below throw if any named block
	 * item is missing.
	 */
	public static void initialize() {
		AnotherWorldBlocks.all().forEach(AnotherWorldItems::registerBlockItem);
		// Flower, mushroom and stem blocks compost at 0.65. Colored leaves, flower blocks of every
		// dye color, and the pistil compost at 0.85.
		ComposterBlock.COMPOSTABLES.put(blockItem("hibiscus"), 0.65f);
		ComposterBlock.COMPOSTABLES.put(blockItem("narcissus"), 0.65f);
		ComposterBlock.COMPOSTABLES.put(blockItem("green_bell_mushroom"), 0.65f);
		ComposterBlock.COMPOSTABLES.put(blockItem("brown_shelf_mushroom"), 0.65f);
		AnotherWorldBlocks.DYE_COLORS.forEach(color -> ComposterBlock.COMPOSTABLES.put(blockItem(color + "_colored_leaves"), 0.85f));
		AnotherWorldBlocks.DYE_COLORS.forEach(color -> ComposterBlock.COMPOSTABLES.put(blockItem(color + "_flower_block"), 0.85f));
		ComposterBlock.COMPOSTABLES.put(blockItem("giant_flower_stem"), 0.65f);
		ComposterBlock.COMPOSTABLES.put(blockItem("giant_flower_pistil"), 0.85f);
	}

	/**
	 * Both accessors return read-only views of the live maps: later additions show up, but callers
	 * cannot modify them.
	 */
	public static Map<String, Item> standaloneItems() {
		return Collections.unmodifiableMap(STANDALONE_ITEMS);
	}

	public static Map<String, Item> blockItems() {
		return Collections.unmodifiableMap(BLOCK_ITEMS);
	}

	/**
	 * Fails fast with the missing path instead of returning null, and works only after initialize.
	 */
	public static Item blockItem(String path) {
		Item item = BLOCK_ITEMS.get(path);
		if (item == null) {
			throw new IllegalArgumentException("Unknown Another World block item: " + path);
		}
		return item;
	}

	/**
	 * The historical item must be asked for as 'redstoner:weather_gauge'.
	 */
	public static Item standaloneItem(String path) {
		Item item = STANDALONE_ITEMS.get(path);
		if (item == null) {
			throw new IllegalArgumentException("Unknown Another World standalone item: " + path);
		}
		return item;
	}

	private static Item register(String path) {
		return register(path, Item::new, new Item.Properties());
	}

	private static ResourceKey<TrimMaterial> trimMaterialKey(String path) {
		return ResourceKey.create(Registries.TRIM_MATERIAL, AnotherWorldMod.id(path));
	}

	private static Item registerTrimMaterial(String path, ResourceKey<TrimMaterial> material) {
		return register(path, Item::new, new Item.Properties().trimMaterial(material));
	}

	/**
	 * Builds the key from the mod id and stamps it into the properties before the factory runs,
	 * because the item is built from those properties. It then registers the item and records it
	 * by its plain path.
	 */
	private static Item register(String path, Function<Item.Properties, Item> factory, Item.Properties properties) {
		ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, AnotherWorldMod.id(path));
		Item item = Registry.register(BuiltInRegistries.ITEM, key, factory.apply(properties.setId(key)));
		STANDALONE_ITEMS.put(path, item);
		return item;
	}

	private static Item registerHistorical(
		String namespace,
		String path,
		Function<Item.Properties, Item> factory,
		Item.Properties properties
	) {
		ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, Identifier.fromNamespaceAndPath(namespace, path));
		Item item = Registry.register(BuiltInRegistries.ITEM, key, factory.apply(properties.setId(key)));
		// The namespace is kept in the key so this entry cannot clash with a mod-namespace item of
		// the same path.
		STANDALONE_ITEMS.put(namespace + ":" + path, item);
		return item;
	}

	private static Map<String, Item> registerColoredItems(String suffix) {
		Map<String, Item> result = new LinkedHashMap<>();
		for (String color : AnotherWorldBlocks.DYE_COLORS) {
			result.put(color, register(color + "_" + suffix));
		}
		return Collections.unmodifiableMap(result);
	}

	private static Item registerArmor(String path, ArmorType type) {
		return register(path, Item::new, TitaniumEquipment.uniqueProperties().humanoidArmor(TitaniumEquipment.ARMOR_MATERIAL, type));
	}

	/**
	 * Paths match those in AnotherWorldEntities; for example, 'mossy' with chest gives
	 * 'mossy_chest_boat'. Each item is given the entity type stored for its family.
	 */
	private static Map<String, Item> registerBoatItems(boolean chest) {
		Map<String, Item> result = new LinkedHashMap<>();
		AnotherWorldEntities.WOOD_FAMILIES.forEach(family -> {
			String path = family + (chest ? "_chest_boat" : "_boat");
			Item item = register(
				path,
				properties -> new BoatItem((chest ? AnotherWorldEntities.CHEST_BOATS.get(family) : AnotherWorldEntities.BOATS.get(family)), properties),
				new Item.Properties().stacksTo(1)
			);
			result.put(family, item);
		});
		return Collections.unmodifiableMap(result);
	}

	/**
	 * Wall variants get no item of their own, since the standing sign's item carries them. For
	 * 'x_hanging_sign' the wall block is found at 'x_wall_hanging_sign', and for 'x_sign' at
	 * 'x_wall_sign'.
	 */
	private static void registerBlockItem(String path, Block block) {
		if (path.endsWith("_wall_sign") || path.endsWith("_wall_hanging_sign")) {
			return;
		}
		ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, AnotherWorldMod.id(path));
		// useBlockDescriptionPrefix makes the item reuse the block's translation key.
		Item.Properties properties = new Item.Properties().useBlockDescriptionPrefix().setId(key);
		Item item;
		// Hanging signs are checked first because their paths also end in '_sign' and would
		// otherwise fall into the plain sign branch.
		if (path.endsWith("_hanging_sign")) {
			Block wallBlock = AnotherWorldBlocks.all().get(path.replace("_hanging_sign", "_wall_hanging_sign"));
			item = new HangingSignItem(block, wallBlock, properties);
		} else if (path.endsWith("_sign")) {
			Block wallBlock = AnotherWorldBlocks.all().get(path.replace("_sign", "_wall_sign"));
			item = new SignItem(block, wallBlock, properties);
		} else {
			item = new BlockItem(block, properties);
		}
		// The instance returned by the registry is the one stored, keyed by the block path.
		item = Registry.register(BuiltInRegistries.ITEM, key, item);
		BLOCK_ITEMS.put(path, item);
	}
}
