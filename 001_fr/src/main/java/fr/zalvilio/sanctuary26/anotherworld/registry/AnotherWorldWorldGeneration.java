/*
 * Declares resource keys for the mod's placed features, configured tree features and biomes, and
 * attaches placed features to biomes through Fabric's BiomeModifications. The keys only name
 * registry entries and create nothing themselves. initialize sets up the features first, then
 * queues the biome modifications. Ores are added at the underground-ores step, with a guard
 * against adding one twice. Canopy and groundcover features are added at the vegetal-decoration
 * step for hand-picked vanilla biome groups.
 */
package fr.zalvilio.sanctuary26.anotherworld.registry;

import fr.zalvilio.sanctuary26.anotherworld.AnotherWorldMod;

import java.util.function.Predicate;

import net.fabricmc.fabric.api.biome.v1.BiomeModifications;
import net.fabricmc.fabric.api.biome.v1.BiomeSelectionContext;
import net.fabricmc.fabric.api.biome.v1.BiomeSelectors;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;

public final class AnotherWorldWorldGeneration {
	/**
	 * Each placed key pairs the placed-feature registry with AnotherWorldMod.id applied to the
	 * given path, so the path string must match the feature's registry name exactly.
	 */
	public static final ResourceKey<PlacedFeature> RUBY_ORE = placed("ruby_ore");
	public static final ResourceKey<PlacedFeature> SAPPHIRE_ORE = placed("sapphire_ore");
	public static final ResourceKey<PlacedFeature> DEEPSLATE_SILVER_ORE = placed("deepslate_silver_ore");
	public static final ResourceKey<PlacedFeature> DEEPSLATE_TITANIUM_ORE = placed("deepslate_titanium_ore");
	/**
	 * These keys point into the configured-feature registry rather than the placed-feature one, so
	 * they name a tree feature before any placement rules such as count or height apply.
	 */
	public static final ResourceKey<ConfiguredFeature<?, ?>> LAVENDER_TREE = configured("lavender_tree");
	public static final ResourceKey<ConfiguredFeature<?, ?>> EBONY_TREE = configured("ebony_tree");
	public static final ResourceKey<ConfiguredFeature<?, ?>> MOSSY_TREE = configured("mossy_tree");
	public static final ResourceKey<ConfiguredFeature<?, ?>> BLUEBERRY_TREE = configured("blueberry_tree");
	public static final ResourceKey<PlacedFeature> LAVENDER_TREES = placed("lavender_trees");
	public static final ResourceKey<PlacedFeature> EBONY_TREES = placed("ebony_trees");
	public static final ResourceKey<PlacedFeature> MOSSY_TREES = placed("mossy_trees");
	public static final ResourceKey<PlacedFeature> OVERWORLD_PLAINS_CANOPY = placed("overworld_plains_canopy");
	public static final ResourceKey<PlacedFeature> OVERWORLD_FOREST_CANOPY = placed("overworld_forest_canopy");
	public static final ResourceKey<PlacedFeature> OVERWORLD_BOREAL_CANOPY = placed("overworld_boreal_canopy");
	public static final ResourceKey<PlacedFeature> OVERWORLD_WET_CANOPY = placed("overworld_wet_canopy");
	public static final ResourceKey<PlacedFeature> OVERWORLD_WARM_CANOPY = placed("overworld_warm_canopy");
	public static final ResourceKey<PlacedFeature> OVERWORLD_GROUNDCOVER = placed("overworld_groundcover");
	/**
	 * Biome keys built in the mod's own namespace, so each path must match a biome entry under
	 * that namespace.
	 */
	public static final ResourceKey<Biome> MOSSY_FOREST = ResourceKey.create(Registries.BIOME,
			AnotherWorldMod.id("mossy_forest"));
	public static final ResourceKey<Biome> EBONY_SAVANNA = ResourceKey.create(Registries.BIOME,
			AnotherWorldMod.id("ebony_savanna"));
	public static final ResourceKey<Biome> BLUEBERRY_GROVE = ResourceKey.create(Registries.BIOME,
			AnotherWorldMod.id("blueberry_grove"));
	public static final ResourceKey<Biome> FLOWER_FIELDS = ResourceKey.create(Registries.BIOME,
			AnotherWorldMod.id("flower_fields"));
	public static final ResourceKey<Biome> DEEP_MOSSY_FOREST = ResourceKey.create(Registries.BIOME,
			AnotherWorldMod.id("deep_mossy_forest"));
	public static final ResourceKey<Biome> BLUEBERRY_PLAIN = ResourceKey.create(Registries.BIOME,
			AnotherWorldMod.id("blueberry_plain"));
	public static final ResourceKey<Biome> BLACK_DESERT = ResourceKey.create(Registries.BIOME,
			AnotherWorldMod.id("black_desert"));
	public static final ResourceKey<Biome> RAINBOW_RAVINE = ResourceKey.create(Registries.BIOME,
			AnotherWorldMod.id("rainbow_ravine"));
	/**
	 * This biome lives in the separate sanctuary namespace, so its key is parsed from a full
	 * namespace:path string instead of going through AnotherWorldMod.id. Here it serves only as a
	 * selector target for titanium ore.
	 */
	private static final ResourceKey<Biome> SANCTUARY_SULFUR_CAVES = ResourceKey.create(Registries.BIOME,
			Identifier.parse("sanctuary:sulfur_caves"));

	private AnotherWorldWorldGeneration() {
	}

	public static void initialize() {
		// Feature setup runs before any biome modification is queued below.
		AnotherWorldFeatures.initialize();
		// Ruby, sapphire and deepslate silver go into every biome found in the overworld. Titanium
		// is limited to the black desert and the sulfur caves biome, using the same duplicate
		// guard.
		addOverworldOre(RUBY_ORE);
		addOverworldOre(SAPPHIRE_ORE);
		addOverworldOre(DEEPSLATE_SILVER_ORE);
		addOre(BiomeSelectors.includeByKey(BLACK_DESERT, SANCTUARY_SULFUR_CAVES), DEEPSLATE_TITANIUM_ORE);

		// The five canopy selectors list disjoint sets of vanilla biomes, so each listed biome
		// receives exactly one canopy feature.
		addVegetation(BiomeSelectors.includeByKey(
				Biomes.PLAINS,
				Biomes.SUNFLOWER_PLAINS,
				Biomes.MEADOW
		), OVERWORLD_PLAINS_CANOPY);
		addVegetation(BiomeSelectors.includeByKey(
				Biomes.FOREST,
				Biomes.FLOWER_FOREST,
				Biomes.BIRCH_FOREST,
				Biomes.OLD_GROWTH_BIRCH_FOREST,
				Biomes.DARK_FOREST,
				Biomes.PALE_GARDEN,
				Biomes.CHERRY_GROVE
		), OVERWORLD_FOREST_CANOPY);
		addVegetation(BiomeSelectors.includeByKey(
				Biomes.TAIGA,
				Biomes.OLD_GROWTH_PINE_TAIGA,
				Biomes.OLD_GROWTH_SPRUCE_TAIGA,
				Biomes.SNOWY_TAIGA,
				Biomes.GROVE,
				Biomes.WINDSWEPT_FOREST
		), OVERWORLD_BOREAL_CANOPY);
		addVegetation(BiomeSelectors.includeByKey(
				Biomes.SWAMP,
				Biomes.MANGROVE_SWAMP,
				Biomes.JUNGLE,
				Biomes.SPARSE_JUNGLE,
				Biomes.BAMBOO_JUNGLE
		), OVERWORLD_WET_CANOPY);
		addVegetation(BiomeSelectors.includeByKey(
				Biomes.SAVANNA,
				Biomes.SAVANNA_PLATEAU,
				Biomes.WINDSWEPT_SAVANNA
		), OVERWORLD_WARM_CANOPY);
		// This list is the union of the five canopy groups above (3 + 7 + 6 + 5 + 3 = 24 biomes),
		// so each of them gets groundcover on top of its canopy. A biome added to a canopy group
		// gets no groundcover unless it is also added here.
		addVegetation(BiomeSelectors.includeByKey(
				Biomes.PLAINS,
				Biomes.SUNFLOWER_PLAINS,
				Biomes.MEADOW,
				Biomes.FOREST,
				Biomes.FLOWER_FOREST,
				Biomes.BIRCH_FOREST,
				Biomes.OLD_GROWTH_BIRCH_FOREST,
				Biomes.DARK_FOREST,
				Biomes.PALE_GARDEN,
				Biomes.CHERRY_GROVE,
				Biomes.TAIGA,
				Biomes.OLD_GROWTH_PINE_TAIGA,
				Biomes.OLD_GROWTH_SPRUCE_TAIGA,
				Biomes.SNOWY_TAIGA,
				Biomes.GROVE,
				Biomes.WINDSWEPT_FOREST,
				Biomes.SWAMP,
				Biomes.MANGROVE_SWAMP,
				Biomes.JUNGLE,
				Biomes.SPARSE_JUNGLE,
				Biomes.BAMBOO_JUNGLE,
				Biomes.SAVANNA,
				Biomes.SAVANNA_PLATEAU,
				Biomes.WINDSWEPT_SAVANNA
		), OVERWORLD_GROUNDCOVER);
	}

	/**
	 * Selects by overworld membership rather than a fixed biome list, so any biome counted as
	 * overworld qualifies, including modded ones.
	 */
	private static void addOverworldOre(ResourceKey<PlacedFeature> feature) {
		addOre(BiomeSelectors.foundInOverworld(), feature);
	}

	// Skips biomes that already carry the feature so it is never placed twice.
	private static void addOre(Predicate<BiomeSelectionContext> selector, ResourceKey<PlacedFeature> feature) {
		// The caller's selector is tested first, and the duplicate check runs only for biomes it
		// accepts. For example, an overworld biome whose data already lists ruby_ore is left
		// unchanged.
		BiomeModifications.addFeature(selector.and(context -> !context.hasPlacedFeature(feature)),
				GenerationStep.Decoration.UNDERGROUND_ORES, feature);
	}

	/**
	 * Unlike addOre, this has no duplicate check and relies on the caller's selector alone.
	 */
	private static void addVegetation(Predicate<BiomeSelectionContext> selector, ResourceKey<PlacedFeature> feature) {
		BiomeModifications.addFeature(selector, GenerationStep.Decoration.VEGETAL_DECORATION, feature);
	}

	/**
	 * Builds a key in the configured-feature registry under the mod namespace.
	 */
	private static ResourceKey<ConfiguredFeature<?, ?>> configured(String path) {
		return ResourceKey.create(Registries.CONFIGURED_FEATURE, AnotherWorldMod.id(path));
	}

	/**
	 * Builds a key in the placed-feature registry under the mod namespace. Every placed-feature
	 * constant above is built through this helper.
	 */
	private static ResourceKey<PlacedFeature> placed(String path) {
		return ResourceKey.create(Registries.PLACED_FEATURE, AnotherWorldMod.id(path));
	}
}
