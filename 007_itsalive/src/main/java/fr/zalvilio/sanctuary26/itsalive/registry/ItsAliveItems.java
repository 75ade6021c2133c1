/*
 * Creates and registers the mod's items when the class is first used: spawn eggs, crop planting
 * items, produce and a few plain ingredients. Static fields run in the order they are written, and
 * each calls a private helper that builds a resource key from the mod's id, sets it on the item
 * properties and adds the item to the built-in item registry. The lists that group these items are
 * declared after the items they name. register() then adds the spawn eggs to the vanilla spawn
 * eggs creative tab and gives every grouped item a composting chance.
 */
package fr.zalvilio.sanctuary26.itsalive.registry;

import fr.zalvilio.sanctuary26.itsalive.ItsAliveMod;
import fr.zalvilio.sanctuary26.itsalive.agriculture.PineappleItem;
import fr.zalvilio.sanctuary26.itsalive.entity.InfectedVariant;
import fr.zalvilio.sanctuary26.itsalive.entity.MoobloomVariant;

import java.util.List;
import java.util.function.Function;

import net.fabricmc.fabric.api.creativetab.v1.CreativeModeTabEvents;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.item.component.TypedEntityData;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.ComposterBlock;

public final class ItsAliveItems {
	/**
	 * Key in the vanilla namespace, so the eggs join the existing spawn eggs tab rather than a tab
	 * of the mod's own.
	 */
	private static final ResourceKey<CreativeModeTab> SPAWN_EGGS_TAB = ResourceKey.create(Registries.CREATIVE_MODE_TAB, Identifier.withDefaultNamespace("spawn_eggs"));

	/**
	 * Each initializer registers its item the moment the class loads, so ItsAliveEntityTypes and
	 * ItsAliveBlocks must be usable by then, and each path may be registered only once.
	 */
	public static final Item PAPILLON_SPAWN_EGG = registerSpawnEgg("papillon_spawn_egg", ItsAliveEntityTypes.BUTTERFLY);
	public static final Item GHOST_SPAWN_EGG = registerSpawnEgg("ghost_spawn_egg", ItsAliveEntityTypes.GHOST);
	public static final Item BRACKEN_SPAWN_EGG = registerSpawnEgg("bracken_spawn_egg", ItsAliveEntityTypes.BRACKEN);
	public static final Item FLYING_WHALE_SPAWN_EGG = registerSpawnEgg("flying_whale_spawn_egg", ItsAliveEntityTypes.FLYING_WHALE);
	/**
	 * These five eggs all spawn the same INFECTED entity type and differ only in the variant id
	 * stored in their entity data.
	 */
	public static final Item INFECTED_SPAWN_EGG = registerInfectedSpawnEgg("infected_spawn_egg", InfectedVariant.INFECTED);
	public static final Item VOMITER_SPAWN_EGG = registerInfectedSpawnEgg("vomiter_spawn_egg", InfectedVariant.VOMITER);
	public static final Item SPITTER_SPAWN_EGG = registerInfectedSpawnEgg("spitter_spawn_egg", InfectedVariant.SPITTER);
	public static final Item HUNTER_SPAWN_EGG = registerInfectedSpawnEgg("hunter_spawn_egg", InfectedVariant.HUNTER);
	public static final Item CHARGER_SPAWN_EGG = registerInfectedSpawnEgg("charger_spawn_egg", InfectedVariant.CHARGER);
	/**
	 * Moobloom eggs work the same way as the infected ones, one egg per MoobloomVariant, all
	 * spawning the MOOBLOOM type.
	 */
	public static final Item HIBISCUS_MOOBLOOM_SPAWN_EGG = registerMoobloomSpawnEgg("hibiscus_moobloom_spawn_egg", MoobloomVariant.HIBISCUS);
	public static final Item NARCISSUS_MOOBLOOM_SPAWN_EGG = registerMoobloomSpawnEgg("narcissus_moobloom_spawn_egg", MoobloomVariant.NARCISSUS);
	public static final Item PINK_TULIP_MOOBLOOM_SPAWN_EGG = registerMoobloomSpawnEgg("pink_tulip_moobloom_spawn_egg", MoobloomVariant.PINK_TULIP);
	public static final Item ORANGE_TULIP_MOOBLOOM_SPAWN_EGG = registerMoobloomSpawnEgg("orange_tulip_moobloom_spawn_egg", MoobloomVariant.ORANGE_TULIP);
	public static final Item OXEYE_DAISY_MOOBLOOM_SPAWN_EGG = registerMoobloomSpawnEgg("oxeye_daisy_moobloom_spawn_egg", MoobloomVariant.OXEYE_DAISY);
	public static final Item RED_TULIP_MOOBLOOM_SPAWN_EGG = registerMoobloomSpawnEgg("red_tulip_moobloom_spawn_egg", MoobloomVariant.RED_TULIP);
	public static final Item SUNFLOWER_MOOBLOOM_SPAWN_EGG = registerMoobloomSpawnEgg("sunflower_moobloom_spawn_egg", MoobloomVariant.SUNFLOWER);
	public static final Item WHITE_TULIP_MOOBLOOM_SPAWN_EGG = registerMoobloomSpawnEgg("white_tulip_moobloom_spawn_egg", MoobloomVariant.WHITE_TULIP);
	public static final Item ALLIUM_MOOBLOOM_SPAWN_EGG = registerMoobloomSpawnEgg("allium_moobloom_spawn_egg", MoobloomVariant.ALLIUM);
	public static final Item AZURE_BLUET_MOOBLOOM_SPAWN_EGG = registerMoobloomSpawnEgg("azure_bluet_moobloom_spawn_egg", MoobloomVariant.AZURE_BLUET);
	public static final Item CORNFLOWER_MOOBLOOM_SPAWN_EGG = registerMoobloomSpawnEgg("cornflower_moobloom_spawn_egg", MoobloomVariant.CORNFLOWER);
	public static final Item DANDELION_MOOBLOOM_SPAWN_EGG = registerMoobloomSpawnEgg("dandelion_moobloom_spawn_egg", MoobloomVariant.DANDELION);
	public static final Item LILY_OF_THE_VALLEY_MOOBLOOM_SPAWN_EGG = registerMoobloomSpawnEgg("lily_of_the_valley_moobloom_spawn_egg", MoobloomVariant.LILY_OF_THE_VALLEY);
	public static final Item LILAC_MOOBLOOM_SPAWN_EGG = registerMoobloomSpawnEgg("lilac_moobloom_spawn_egg", MoobloomVariant.LILAC);
	public static final Item BLUE_ORCHID_MOOBLOOM_SPAWN_EGG = registerMoobloomSpawnEgg("blue_orchid_moobloom_spawn_egg", MoobloomVariant.BLUE_ORCHID);
	public static final Item POPPY_MOOBLOOM_SPAWN_EGG = registerMoobloomSpawnEgg("poppy_moobloom_spawn_egg", MoobloomVariant.POPPY);
	/**
	 * List.of rejects null elements, so this list must stay below the sixteen fields it names;
	 * moving it above them would make class initialization fail.
	 */
	public static final List<Item> MOOBLOOM_SPAWN_EGGS = List.of(
		HIBISCUS_MOOBLOOM_SPAWN_EGG,
		NARCISSUS_MOOBLOOM_SPAWN_EGG,
		PINK_TULIP_MOOBLOOM_SPAWN_EGG,
		ORANGE_TULIP_MOOBLOOM_SPAWN_EGG,
		OXEYE_DAISY_MOOBLOOM_SPAWN_EGG,
		RED_TULIP_MOOBLOOM_SPAWN_EGG,
		SUNFLOWER_MOOBLOOM_SPAWN_EGG,
		WHITE_TULIP_MOOBLOOM_SPAWN_EGG,
		ALLIUM_MOOBLOOM_SPAWN_EGG,
		AZURE_BLUET_MOOBLOOM_SPAWN_EGG,
		CORNFLOWER_MOOBLOOM_SPAWN_EGG,
		DANDELION_MOOBLOOM_SPAWN_EGG,
		LILY_OF_THE_VALLEY_MOOBLOOM_SPAWN_EGG,
		LILAC_MOOBLOOM_SPAWN_EGG,
		BLUE_ORCHID_MOOBLOOM_SPAWN_EGG,
		POPPY_MOOBLOOM_SPAWN_EGG
	);
	/**
	 * A plain item with no food component and no block attached.
	 */
	public static final Item ACID_GLOB = register("acid_glob", new Item.Properties());
	/**
	 * Each seed-like item is a BlockItem, so using it places the given crop block.
	 */
	public static final Item STRAWBERRY_SEEDS = cropItem("strawberry_seeds", ItsAliveBlocks.STRAWBERRY_CROP);
	public static final Item TOMATO_SEEDS = cropItem("tomato_seeds", ItsAliveBlocks.TOMATO_CROP);
	public static final Item PINEAPPLE_CROWN = cropItem("pineapple_crown", ItsAliveBlocks.PINEAPPLE_CROP);
	public static final Item CORN_KERNELS = cropItem("corn_kernels", ItsAliveBlocks.CORN_CROP);
	public static final Item CUCUMBER_SEEDS = cropItem("cucumber_seeds", ItsAliveBlocks.CUCUMBER_CROP);
	public static final Item BELL_PEPPER_SEEDS = cropItem("bell_pepper_seeds", ItsAliveBlocks.BELL_PEPPER_CROP);
	public static final Item EGGPLANT_SEEDS = cropItem("eggplant_seeds", ItsAliveBlocks.EGGPLANT_CROP);
	public static final Item LETTUCE_SEEDS = cropItem("lettuce_seeds", ItsAliveBlocks.LETTUCE_CROP);
	/**
	 * Onion is both a food and a planting item, so eating it and planting it use the same item.
	 */
	public static final Item ONION = cropFood("onion", ItsAliveBlocks.ONION_CROP, 1, 0.3F);
	/**
	 * Garlic cloves are food only; planting garlic uses GARLIC, which carries the crop block.
	 */
	public static final Item GARLIC_CLOVE = food("garlic_clove", 1, 0.15F);
	public static final Item CABBAGE_SEEDS = cropItem("cabbage_seeds", ItsAliveBlocks.CABBAGE_CROP);
	public static final Item GRAPE_SEEDS = cropItem("grape_seeds", ItsAliveBlocks.GRAPE_CROP);
	public static final Item RICE = cropItem("rice", ItsAliveBlocks.RICE_CROP);
	public static final Item SOYBEANS = cropItem("soybeans", ItsAliveBlocks.SOYBEAN_CROP);
	public static final Item BEANS = cropItem("beans", ItsAliveBlocks.BEAN_CROP);
	public static final Item CHICKPEAS = cropItem("chickpeas", ItsAliveBlocks.CHICKPEA_CROP);
	public static final Item CHILI_PEPPER_SEEDS = cropItem("chili_pepper_seeds", ItsAliveBlocks.CHILI_PEPPER_CROP);
	public static final Item BASIL_SEEDS = cropItem("basil_seeds", ItsAliveBlocks.BASIL_CROP);
	public static final Item MINT_CUTTING = cropItem("mint_cutting", ItsAliveBlocks.MINT_CROP);
	public static final Item CORIANDER_SEEDS = cropItem("coriander_seeds", ItsAliveBlocks.CORIANDER_CROP);
	public static final Item COFFEE_BEANS = cropItem("coffee_beans", ItsAliveBlocks.COFFEE_BUSH);
	public static final Item VANILLA_CUTTING = cropItem("vanilla_cutting", ItsAliveBlocks.VANILLA_VINE);
	public static final Item OLIVE_SAPLING = cropItem("olive_sapling", ItsAliveBlocks.OLIVE_SAPLING);
	public static final Item LEMON_SAPLING = cropItem("lemon_sapling", ItsAliveBlocks.LEMON_SAPLING);
	public static final Item OLIVE_LEAVES = cropItem("olive_leaves", ItsAliveBlocks.OLIVE_LEAVES);
	public static final Item LEMON_LEAVES = cropItem("lemon_leaves", ItsAliveBlocks.LEMON_LEAVES);
	public static final Item STRAWBERRY = food("strawberry", 2, 0.4F);
	public static final Item TOMATO = food("tomato", 2, 0.5F);
	/**
	 * Uses the factory overload to build a PineappleItem; the method reference lets it look up the
	 * crown when needed, and PINEAPPLE_CROWN is already registered a few lines above.
	 */
	public static final Item PINEAPPLE = register("pineapple", key -> new PineappleItem(new Item.Properties()
		.food(foodProperties(4, 0.7F))
		.setId(key), ItsAliveItems::pineappleCrown));
	public static final Item CORN = food("corn", 3, 0.6F);
	public static final Item CUCUMBER = food("cucumber", 2, 0.4F);
	public static final Item BELL_PEPPER = food("bell_pepper", 2, 0.5F);
	public static final Item EGGPLANT = food("eggplant", 2, 0.4F);
	public static final Item LETTUCE = food("lettuce", 2, 0.3F);
	public static final Item GARLIC = cropFood("garlic", ItsAliveBlocks.GARLIC_CROP, 1, 0.2F);
	public static final Item CABBAGE = food("cabbage", 3, 0.5F);
	public static final Item GRAPES = food("grapes", 2, 0.5F);
	public static final Item GREEN_BEANS = food("green_beans", 2, 0.3F);
	public static final Item CHILI_PEPPER = food("chili_pepper", 1, 0.15F);
	public static final Item BASIL = food("basil", 1, 0.1F);
	public static final Item MINT = food("mint", 1, 0.1F);
	public static final Item CORIANDER = food("coriander", 1, 0.1F);
	public static final Item COFFEE_CHERRIES = food("coffee_cherries", 1, 0.15F);
	public static final Item ROASTED_COFFEE_BEANS = register("roasted_coffee_beans", new Item.Properties());
	public static final Item GREEN_VANILLA_POD = register("green_vanilla_pod", new Item.Properties());
	public static final Item VANILLA_POD = register("vanilla_pod", new Item.Properties());
	public static final Item OLIVES = food("olives", 2, 0.3F);
	public static final Item LEMON = food("lemon", 2, 0.2F);
	/**
	 * Gets a composting chance of 0.3 in register(); like the other lists it must follow the items
	 * it names.
	 */
	public static final List<Item> PLANTING_ITEMS = List.of(
		STRAWBERRY_SEEDS,
		TOMATO_SEEDS,
		PINEAPPLE_CROWN,
		CORN_KERNELS,
		CUCUMBER_SEEDS,
		BELL_PEPPER_SEEDS,
		EGGPLANT_SEEDS,
		LETTUCE_SEEDS,
		ONION,
		GARLIC,
		CABBAGE_SEEDS,
		GRAPE_SEEDS,
		RICE,
		SOYBEANS,
		BEANS,
		CHICKPEAS,
		CHILI_PEPPER_SEEDS,
		BASIL_SEEDS,
		MINT_CUTTING,
		CORIANDER_SEEDS,
		COFFEE_BEANS,
		VANILLA_CUTTING,
		OLIVE_SAPLING,
		LEMON_SAPLING
	);
	/**
	 * Gets a composting chance of 0.65; ONION, GARLIC, RICE, SOYBEANS, BEANS, CHICKPEAS and
	 * COFFEE_BEANS also appear in PLANTING_ITEMS.
	 */
	public static final List<Item> PRODUCE_ITEMS = List.of(
		STRAWBERRY,
		TOMATO,
		PINEAPPLE,
		CORN,
		CUCUMBER,
		BELL_PEPPER,
		EGGPLANT,
		LETTUCE,
		ONION,
		GARLIC,
		CABBAGE,
		GRAPES,
		RICE,
		SOYBEANS,
		GREEN_BEANS,
		BEANS,
		CHICKPEAS,
		CHILI_PEPPER,
		BASIL,
		MINT,
		CORIANDER,
		COFFEE_CHERRIES,
		COFFEE_BEANS,
		ROASTED_COFFEE_BEANS,
		GREEN_VANILLA_POD,
		VANILLA_POD,
		OLIVES,
		LEMON
	);

	/**
	 * Holder of static registrations only; no instances are made.
	 */
	private ItsAliveItems() {
	}

	/**
	 * Calling this static method also loads the class, which runs every field initializer and so
	 * registers all the items before the tab and composter entries are added.
	 */
	public static void register() {
		// The callback runs when the tab's contents are built; the eggs are added in this order,
		// with the moobloom eggs last in list order.
		CreativeModeTabEvents.modifyOutputEvent(SPAWN_EGGS_TAB).register(entries -> {
			entries.accept(PAPILLON_SPAWN_EGG);
			entries.accept(GHOST_SPAWN_EGG);
			entries.accept(BRACKEN_SPAWN_EGG);
			entries.accept(FLYING_WHALE_SPAWN_EGG);
			entries.accept(INFECTED_SPAWN_EGG);
			entries.accept(VOMITER_SPAWN_EGG);
			entries.accept(SPITTER_SPAWN_EGG);
			entries.accept(HUNTER_SPAWN_EGG);
			entries.accept(CHARGER_SPAWN_EGG);
			MOOBLOOM_SPAWN_EGGS.forEach(entries::accept);
		});
		// Each put overwrites any earlier chance for the same item, so order decides the final
		// value: items in both lists end at 0.65 because the produce loop runs second.
		PLANTING_ITEMS.forEach(item -> ComposterBlock.COMPOSTABLES.put(item, 0.3F));
		PRODUCE_ITEMS.forEach(item -> ComposterBlock.COMPOSTABLES.put(item, 0.65F));
		// These two overrides must come after the produce loop, or the 0.65 it writes would
		// replace them; pineapple and cabbage end at 0.85.
		ComposterBlock.COMPOSTABLES.put(PINEAPPLE, 0.85F);
		ComposterBlock.COMPOSTABLES.put(CABBAGE, 0.85F);
		// The leaves are in neither list, so they get their 0.3 chance here.
		ComposterBlock.COMPOSTABLES.put(OLIVE_LEAVES, 0.3F);
		ComposterBlock.COMPOSTABLES.put(LEMON_LEAVES, 0.3F);
	}

	/**
	 * These accessors return the same instances stored in the static fields; pineappleCrown() is
	 * the one passed to PineappleItem above.
	 */
	public static Item strawberrySeeds() {
		return STRAWBERRY_SEEDS;
	}

	public static Item tomatoSeeds() {
		return TOMATO_SEEDS;
	}

	public static Item pineappleCrown() {
		return PINEAPPLE_CROWN;
	}

	public static Item cornKernels() {
		return CORN_KERNELS;
	}

	public static Item cucumberSeeds() {
		return CUCUMBER_SEEDS;
	}

	public static Item bellPepperSeeds() {
		return BELL_PEPPER_SEEDS;
	}

	public static Item eggplantSeeds() {
		return EGGPLANT_SEEDS;
	}

	public static Item lettuceSeeds() {
		return LETTUCE_SEEDS;
	}

	public static Item onion() {
		return ONION;
	}

	public static Item garlic() {
		return GARLIC;
	}

	public static Item garlicClove() {
		return GARLIC_CLOVE;
	}

	public static Item cabbageSeeds() {
		return CABBAGE_SEEDS;
	}

	public static Item grapeSeeds() {
		return GRAPE_SEEDS;
	}

	public static Item strawberry() {
		return STRAWBERRY;
	}

	public static Item tomato() {
		return TOMATO;
	}

	public static Item cucumber() {
		return CUCUMBER;
	}

	public static Item bellPepper() {
		return BELL_PEPPER;
	}

	public static Item eggplant() {
		return EGGPLANT;
	}

	public static Item grapes() {
		return GRAPES;
	}

	public static Item rice() {
		return RICE;
	}

	public static Item soybeans() {
		return SOYBEANS;
	}

	public static Item greenBeans() {
		return GREEN_BEANS;
	}

	public static Item beans() {
		return BEANS;
	}

	public static Item chickpeas() {
		return CHICKPEAS;
	}

	public static Item chiliPepperSeeds() {
		return CHILI_PEPPER_SEEDS;
	}

	public static Item chiliPepper() {
		return CHILI_PEPPER;
	}

	public static Item basilSeeds() {
		return BASIL_SEEDS;
	}

	public static Item basil() {
		return BASIL;
	}

	public static Item mintCutting() {
		return MINT_CUTTING;
	}

	public static Item mint() {
		return MINT;
	}

	public static Item corianderSeeds() {
		return CORIANDER_SEEDS;
	}

	public static Item coriander() {
		return CORIANDER;
	}

	public static Item coffeeBeans() {
		return COFFEE_BEANS;
	}

	public static Item coffeeCherries() {
		return COFFEE_CHERRIES;
	}

	public static Item greenVanillaPod() {
		return GREEN_VANILLA_POD;
	}

	public static Item olives() {
		return OLIVES;
	}

	public static Item lemon() {
		return LEMON;
	}

	/**
	 * A plain Item whose only extra property is the food component built from the two numbers.
	 */
	private static Item food(String path, int nutrition, float saturation) {
		return register(path, new Item.Properties().food(foodProperties(nutrition, saturation)));
	}

	/**
	 * Uses fresh default properties; cropFood shares the same path but adds a food component.
	 */
	private static Item cropItem(String path, Block crop) {
		return cropItem(path, crop, new Item.Properties());
	}

	/**
	 * For items that are both edible and plantable, such as ONION and GARLIC.
	 */
	private static Item cropFood(String path, Block crop, int nutrition, float saturation) {
		return cropItem(path, crop, new Item.Properties().food(foodProperties(nutrition, saturation)));
	}

	/**
	 * setId runs on the properties before the BlockItem is built, so the item carries the same key
	 * under which it is registered.
	 */
	private static Item cropItem(String path, Block crop, Item.Properties properties) {
		ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, ItsAliveMod.id(path));
		return Registry.register(BuiltInRegistries.ITEM, key, new BlockItem(crop, properties.setId(key)));
	}

	/**
	 * Same key and register steps as cropItem, but builds a plain Item with no block.
	 */
	private static Item register(String path, Item.Properties properties) {
		ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, ItsAliveMod.id(path));
		return Registry.register(BuiltInRegistries.ITEM, key, new Item(properties.setId(key)));
	}

	/**
	 * The key is handed to the factory so a custom Item subclass can set it on its own properties
	 * before construction.
	 */
	private static Item register(String path, Function<ResourceKey<Item>, Item> factory) {
		ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, ItsAliveMod.id(path));
		return Registry.register(BuiltInRegistries.ITEM, key, factory.apply(key));
	}

	/**
	 * The modifier is scaled by nutrition to give the saturation restored, e.g. TOMATO with 2 and
	 * 0.5F gives 2 × 0.5 × 2 = 2.0 saturation.
	 */
	private static FoodProperties foodProperties(int nutrition, float saturation) {
		return new FoodProperties.Builder().nutrition(nutrition).saturationModifier(saturation).build();
	}

	/**
	 * For entities without variants; the egg only names the entity type to spawn.
	 */
	private static Item registerSpawnEgg(String path, EntityType<?> entityType) {
		ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, ItsAliveMod.id(path));
		return Registry.register(BuiltInRegistries.ITEM, key, new SpawnEggItem(new Item.Properties()
			.spawnEgg(entityType)
			.setId(key)));
	}

	private static Item registerInfectedSpawnEgg(String path, InfectedVariant variant) {
		// A fresh tag for each egg, holding only the variant id as an int under this tag name.
		CompoundTag entityData = new CompoundTag();
		entityData.putInt("InfectedVariant", variant.id());

		// TypedEntityData pairs the tag with the INFECTED type, so the stored data goes with that
		// entity when the egg spawns it.
		Item.Properties properties = new Item.Properties()
			.spawnEgg(ItsAliveEntityTypes.INFECTED)
			.component(DataComponents.ENTITY_DATA, TypedEntityData.of(ItsAliveEntityTypes.INFECTED, entityData));

		// The key is created only after the properties are built, but setId still runs before the
		// SpawnEggItem is constructed.
		ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, ItsAliveMod.id(path));
		return Registry.register(BuiltInRegistries.ITEM, key, new SpawnEggItem(properties.setId(key)));
	}

	/**
	 * Mirrors registerInfectedSpawnEgg, with its own tag name and the MOOBLOOM entity type.
	 */
	private static Item registerMoobloomSpawnEgg(String path, MoobloomVariant variant) {
		CompoundTag entityData = new CompoundTag();
		// Each of the sixteen moobloom eggs stores a different MoobloomVariant id here; this is
		// the only thing that tells them apart.
		entityData.putInt("MoobloomVariant", variant.id());

		Item.Properties properties = new Item.Properties()
			.spawnEgg(ItsAliveEntityTypes.MOOBLOOM)
			.component(DataComponents.ENTITY_DATA, TypedEntityData.of(ItsAliveEntityTypes.MOOBLOOM, entityData));

		// Registered under its own path, so each variant egg is a separate registry entry.
		ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, ItsAliveMod.id(path));
		return Registry.register(BuiltInRegistries.ITEM, key, new SpawnEggItem(properties.setId(key)));
	}
}
