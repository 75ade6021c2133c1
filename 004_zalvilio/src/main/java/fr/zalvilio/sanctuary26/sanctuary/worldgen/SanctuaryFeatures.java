/*
 * Registers five custom world-generation features in the built-in feature registry, then uses
 * Fabric biome modifications to attach placed features and a carver to biomes. The Feature
 * constants are built and registered here in code. The ResourceKey constants only name placed
 * features and a configured carver, which are looked up by key in the registries rather than built
 * here. Every feature addition is guarded so that a biome which already lists that placed feature
 * is skipped. The carver addition has no such guard.
 */
package fr.zalvilio.sanctuary26.sanctuary.worldgen;

import fr.zalvilio.sanctuary26.sanctuary.SanctuaryMod;
import fr.zalvilio.sanctuary26.sanctuary.worldgen.feature.AlphaIndevChunkFeature;
import fr.zalvilio.sanctuary26.sanctuary.worldgen.feature.BackroomArchitectureFeature;
import fr.zalvilio.sanctuary26.sanctuary.worldgen.feature.MatterDepthMaterializationFeature;
import fr.zalvilio.sanctuary26.sanctuary.worldgen.feature.SanctuaryWaterLakeFeature;
import fr.zalvilio.sanctuary26.sanctuary.worldgen.feature.SulfurCaveGeologyFeature;

import net.fabricmc.fabric.api.biome.v1.BiomeModifications;
import net.fabricmc.fabric.api.biome.v1.BiomeSelectors;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.carver.ConfiguredWorldCarver;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.LakeFeature;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;

public final class SanctuaryFeatures {
    public static final Identifier BACKROOM_ARCHITECTURE_ID =
            SanctuaryMod.id("backroom_architecture");
    public static final Feature<NoneFeatureConfiguration> BACKROOM_ARCHITECTURE =
            new BackroomArchitectureFeature(NoneFeatureConfiguration.CODEC);
    public static final Identifier ALPHA_INDEV_CHUNK_ID =
            SanctuaryMod.id("alpha_indev_chunk");
    public static final Feature<NoneFeatureConfiguration> ALPHA_INDEV_CHUNK =
            new AlphaIndevChunkFeature(NoneFeatureConfiguration.CODEC);
    public static final Identifier MATTER_DEPTH_MATERIALIZATION_ID =
            SanctuaryMod.id("matter_depth_materialization");
    /**
     * Reuses the feature's own identifier, so the feature and its placed feature share one name in
     * two different registries.
     */
    public static final ResourceKey<PlacedFeature> MATTER_DEPTH_MATERIALIZATION_PLACED_FEATURE =
            ResourceKey.create(Registries.PLACED_FEATURE, MATTER_DEPTH_MATERIALIZATION_ID);
    /**
     * No Feature object in this class backs this key; it is only referenced in the sulfur-cave
     * addition below.
     */
    public static final ResourceKey<PlacedFeature> CAVERNS_STONE_PATCH_PLACED_FEATURE =
            ResourceKey.create(Registries.PLACED_FEATURE, SanctuaryMod.id("caverns_stone_patch"));
    public static final Feature<NoneFeatureConfiguration> MATTER_DEPTH_MATERIALIZATION =
            new MatterDepthMaterializationFeature(NoneFeatureConfiguration.CODEC);
    /**
     * Names only the registered feature. The three lake placed features below use their own
     * identifiers, not this one.
     */
    public static final Identifier WATER_LAKE_ID = SanctuaryMod.id("water_lake");
    public static final ResourceKey<PlacedFeature> WATER_LAKE_UNDERGROUND_PLACED_FEATURE =
            ResourceKey.create(Registries.PLACED_FEATURE, SanctuaryMod.id("water_lake_underground"));
    public static final ResourceKey<PlacedFeature> WATER_LAKE_SURFACE_PLACED_FEATURE =
            ResourceKey.create(Registries.PLACED_FEATURE, SanctuaryMod.id("water_lake_surface"));
    public static final ResourceKey<PlacedFeature> TECTONIC_LAKE_SURFACE_PLACED_FEATURE =
            ResourceKey.create(Registries.PLACED_FEATURE, SanctuaryMod.id("tectonic_lake_surface"));
    public static final ResourceKey<ConfiguredWorldCarver<?>> TECTONIC_RAVINE =
            ResourceKey.create(Registries.CONFIGURED_CARVER, SanctuaryMod.id("tectonic_ravine"));
    /**
     * Unlike the other four features, this one decodes a lake configuration instead of taking no
     * configuration, so its configured forms carry lake settings.
     */
    public static final Feature<LakeFeature.Configuration> WATER_LAKE =
            new SanctuaryWaterLakeFeature(LakeFeature.Configuration.CODEC);
    public static final Identifier SULFUR_CAVE_GEOLOGY_ID =
            SanctuaryMod.id("sulfur_cave_geology");
    public static final Feature<NoneFeatureConfiguration> SULFUR_CAVE_GEOLOGY =
            new SulfurCaveGeologyFeature(NoneFeatureConfiguration.CODEC);
    /**
     * Shares SULFUR_CAVE_GEOLOGY_ID with the feature above, in the same way the matter-depth pair
     * does.
     */
    public static final ResourceKey<PlacedFeature> SULFUR_CAVE_GEOLOGY_PLACED_FEATURE =
            ResourceKey.create(Registries.PLACED_FEATURE, SULFUR_CAVE_GEOLOGY_ID);

    /**
     * Private because it is used only to restrict the two sulfur-cave additions to this one biome.
     */
    private static final ResourceKey<Biome> SULFUR_CAVES =
            ResourceKey.create(Registries.BIOME, SanctuaryMod.id("sulfur_caves"));

    private SanctuaryFeatures() {
    }

    /**
     * Registers the five Feature objects under their identifiers first, then queues the biome
     * additions. Each placed feature key resolves to configuration that names one of these
     * features by identifier.
     */
    public static void register() {
        Registry.register(BuiltInRegistries.FEATURE, BACKROOM_ARCHITECTURE_ID, BACKROOM_ARCHITECTURE);
        Registry.register(BuiltInRegistries.FEATURE, ALPHA_INDEV_CHUNK_ID, ALPHA_INDEV_CHUNK);
        Registry.register(BuiltInRegistries.FEATURE, MATTER_DEPTH_MATERIALIZATION_ID, MATTER_DEPTH_MATERIALIZATION);
        Registry.register(BuiltInRegistries.FEATURE, WATER_LAKE_ID, WATER_LAKE);
        Registry.register(BuiltInRegistries.FEATURE, SULFUR_CAVE_GEOLOGY_ID, SULFUR_CAVE_GEOLOGY);
        // Three lake placements all run in the LAKES step. Each is checked for presence on its
        // own, so a biome that already has one of them still receives the other two.
        addOverworldFeatureIfMissing(
                GenerationStep.Decoration.LAKES,
                WATER_LAKE_UNDERGROUND_PLACED_FEATURE);
        addOverworldFeatureIfMissing(
                GenerationStep.Decoration.LAKES,
                WATER_LAKE_SURFACE_PLACED_FEATURE);
        addOverworldFeatureIfMissing(
                GenerationStep.Decoration.LAKES,
                TECTONIC_LAKE_SURFACE_PLACED_FEATURE);
        // Added in UNDERGROUND_ORES rather than with the lakes, so it runs in a later decoration
        // step than the lake placements.
        addOverworldFeatureIfMissing(
                GenerationStep.Decoration.UNDERGROUND_ORES,
                MATTER_DEPTH_MATERIALIZATION_PLACED_FEATURE);
        // Combines two conditions with and(). A biome must be the sulfur-caves biome and must not
        // already contain the stone-patch placement.
        BiomeModifications.addFeature(
                BiomeSelectors.includeByKey(SULFUR_CAVES).and(context ->
                        !context.hasPlacedFeature(CAVERNS_STONE_PATCH_PLACED_FEATURE)),
                GenerationStep.Decoration.UNDERGROUND_ORES,
                CAVERNS_STONE_PATCH_PLACED_FEATURE);
        // Runs in LOCAL_MODIFICATIONS, an earlier decoration step than the UNDERGROUND_ORES stone
        // patch added just above for the same biome.
        BiomeModifications.addFeature(
                BiomeSelectors.includeByKey(SULFUR_CAVES).and(context ->
                        !context.hasPlacedFeature(SULFUR_CAVE_GEOLOGY_PLACED_FEATURE)),
                GenerationStep.Decoration.LOCAL_MODIFICATIONS,
                SULFUR_CAVE_GEOLOGY_PLACED_FEATURE);
        // Applies to every overworld biome with no presence check, unlike the feature additions
        // above.
        BiomeModifications.addCarver(
                BiomeSelectors.foundInOverworld(),
                TECTONIC_RAVINE);
    }

    /**
     * Shared guard for overworld-wide additions. The lambda captures the given key, so each call
     * filters on its own placed feature.
     */
    private static void addOverworldFeatureIfMissing(
            GenerationStep.Decoration step,
            ResourceKey<PlacedFeature> feature
    ) {
        BiomeModifications.addFeature(
                BiomeSelectors.foundInOverworld().and(context ->
                        !context.hasPlacedFeature(feature)),
                step,
                feature);
    }
}
