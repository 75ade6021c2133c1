/*
 * Registers two world-generation feature types and attaches three placed features to overworld
 * biomes. Each feature type goes into the built-in registry under its id first. The placed
 * features are referred to only by registry key. BiomeModifications adds each key to a biome only
 * when that biome does not already list it, so biome data that already includes one keeps a single
 * copy. The two water lake placed features go to the lakes step, and the materialization one to
 * the underground ores step.
 */
package fr.zalvilio.sanctuary.worldgen;

import fr.zalvilio.sanctuary.SanctuaryMod;
import fr.zalvilio.sanctuary.worldgen.feature.MatterDepthMaterializationFeature;
import fr.zalvilio.sanctuary.worldgen.feature.SanctuaryWaterLakeFeature;

import net.fabricmc.fabric.api.biome.v1.BiomeModifications;
import net.fabricmc.fabric.api.biome.v1.BiomeSelectors;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.LakeFeature;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;

public final class SanctuaryFeatures {
	public static final Identifier MATTER_DEPTH_MATERIALIZATION_ID = Identifier.fromNamespaceAndPath(
		SanctuaryMod.MOD_ID,
		"matter_depth_materialization"
	);

	/**
	 * This placed-feature key shares its id with the feature type; the two water lake keys use ids
	 * of their own.
	 */
	public static final ResourceKey<PlacedFeature> MATTER_DEPTH_MATERIALIZATION_PLACED_FEATURE = ResourceKey.create(
		Registries.PLACED_FEATURE,
		MATTER_DEPTH_MATERIALIZATION_ID
	);

	public static final Feature<NoneFeatureConfiguration> MATTER_DEPTH_MATERIALIZATION =
		new MatterDepthMaterializationFeature(NoneFeatureConfiguration.CODEC);

	public static final Identifier WATER_LAKE_ID = Identifier.fromNamespaceAndPath(
		SanctuaryMod.MOD_ID,
		"water_lake"
	);

	public static final ResourceKey<PlacedFeature> WATER_LAKE_UNDERGROUND_PLACED_FEATURE = ResourceKey.create(
		Registries.PLACED_FEATURE,
		Identifier.fromNamespaceAndPath(SanctuaryMod.MOD_ID, "water_lake_underground")
	);

	public static final ResourceKey<PlacedFeature> WATER_LAKE_SURFACE_PLACED_FEATURE = ResourceKey.create(
		Registries.PLACED_FEATURE,
		Identifier.fromNamespaceAndPath(SanctuaryMod.MOD_ID, "water_lake_surface")
	);

	/**
	 * The lake feature reuses the vanilla lake configuration codec, so its settings are read in
	 * that shape.
	 */
	public static final Feature<LakeFeature.Configuration> WATER_LAKE =
		new SanctuaryWaterLakeFeature(LakeFeature.Configuration.CODEC);

	private SanctuaryFeatures() {
	}

	public static void register() {
		Registry.register(BuiltInRegistries.FEATURE, MATTER_DEPTH_MATERIALIZATION_ID, MATTER_DEPTH_MATERIALIZATION);
		Registry.register(BuiltInRegistries.FEATURE, WATER_LAKE_ID, WATER_LAKE);
		// Both lake entries are added to the same step, one key at a time, each with its own
		// duplicate check.
		addOverworldFeatureIfMissing(GenerationStep.Decoration.LAKES, WATER_LAKE_UNDERGROUND_PLACED_FEATURE);
		addOverworldFeatureIfMissing(GenerationStep.Decoration.LAKES, WATER_LAKE_SURFACE_PLACED_FEATURE);
		addOverworldFeatureIfMissing(
			GenerationStep.Decoration.UNDERGROUND_ORES,
			MATTER_DEPTH_MATERIALIZATION_PLACED_FEATURE
		);
	}

	private static void addOverworldFeatureIfMissing(
		GenerationStep.Decoration step,
		ResourceKey<PlacedFeature> feature
	) {
		// The selector is tested per biome: it needs an overworld biome that does not yet hold
		// this exact key.
		BiomeModifications.addFeature(
			BiomeSelectors.foundInOverworld()
				.and(context -> !context.hasPlacedFeature(feature)),
			step,
			feature
		);
	}
}
