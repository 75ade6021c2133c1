// Stand-in for Minecraft 26.1.2's RegistryDataLoader (its worldgen registries) and Fabric API's biome modification step: fills the registries from the data/NS/worldgen/ files and binds each biome's carvers and features, with what biome modifications add, failing the start on a key that no data holds.
package net.fabricmc.loader.impl;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;

import net.fabricmc.fabric.api.biome.v1.BiomeModifications;
import net.fabricmc.fabric.api.biome.v1.BiomeSelectionContext;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeGenerationSettings;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.biome.MultiNoiseBiomeSourceParameterList;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.DensityFunction;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.NoiseGeneratorSettings;
import net.minecraft.world.level.levelgen.carver.ConfiguredWorldCarver;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;
import net.minecraft.world.level.levelgen.presets.WorldPreset;

public final class WorldgenData {
    private WorldgenData() {
    }

    /**
     * Registers each worldgen data file under its id (once per process), then binds every biome (the stand-in's
     * vanilla ones and those of data): its own carvers and features, then those that biome modifications add to it.
     * A file that does not decode, a placed feature whose configured feature, or a biome whose carver or placed
     * feature no data holds fails, naming it.
     */
    public static void load() {
        register(BuiltInRegistries.DENSITY_FUNCTION, "worldgen/density_function", DensityFunction.CODEC);
        register(BuiltInRegistries.NOISE_SETTINGS, "worldgen/noise_settings", NoiseGeneratorSettings.DIRECT_CODEC);
        register(BuiltInRegistries.CONFIGURED_FEATURE, "worldgen/configured_feature", ConfiguredFeature.DIRECT_CODEC);
        register(BuiltInRegistries.PLACED_FEATURE, "worldgen/placed_feature", PlacedFeature.DIRECT_CODEC);
        register(BuiltInRegistries.CONFIGURED_CARVER, "worldgen/configured_carver", ConfiguredWorldCarver.DIRECT_CODEC);
        register(BuiltInRegistries.BIOME, "worldgen/biome", Biome.DIRECT_CODEC);
        register(BuiltInRegistries.DIMENSION_TYPE, "dimension_type", DimensionType.DIRECT_CODEC);
        register(BuiltInRegistries.WORLD_PRESET, "worldgen/world_preset", WorldPreset.DIRECT_CODEC);
        register(BuiltInRegistries.STRUCTURE, "worldgen/structure", net.minecraft.world.level.levelgen.structure.Structure.DIRECT_CODEC);
        register(BuiltInRegistries.STRUCTURE_SET, "worldgen/structure_set", net.minecraft.world.level.levelgen.structure.StructureSet.DIRECT_CODEC);
        for (Identifier id : BuiltInRegistries.STRUCTURE_SET.keySet()) {
            BuiltInRegistries.STRUCTURE_SET.getValue(id).structures().stream().map(entry -> entry.structure())
                    .filter(structure -> !BuiltInRegistries.STRUCTURE.containsKey(structure)).findFirst().ifPresent(structure -> {
                        throw new IllegalStateException("Unbound values in registry minecraft:worldgen/structure: [" + structure + "]");
                    });
        }
        for (Identifier id : BuiltInRegistries.PLACED_FEATURE.keySet()) {
            Identifier feature = BuiltInRegistries.PLACED_FEATURE.getValue(id).feature();
            if (!BuiltInRegistries.CONFIGURED_FEATURE.containsKey(feature)) {
                throw new IllegalStateException("Unbound values in registry minecraft:worldgen/configured_feature: [" + feature
                        + "] (placed feature " + id + ")");
            }
        }
        Set<ResourceKey<Biome>> overworld = MultiNoiseBiomeSourceParameterList.knownPresets()
                .get(MultiNoiseBiomeSourceParameterList.Preset.OVERWORLD).values().stream()
                .map(entry -> entry.getSecond()).collect(Collectors.toSet());
        Set<ResourceKey<Biome>> biomes = new LinkedHashSet<>(Biomes.vanilla());
        BuiltInRegistries.BIOME.keySet().forEach(id -> biomes.add(ResourceKey.create(Registries.BIOME, id)));
        for (ResourceKey<Biome> key : biomes) {
            bind(key, overworld.contains(key));
        }
    }

    /** The vanilla biome tag of the biomes that the overworld's layout places (the stand-in ships no biome tags). */
    private static final net.minecraft.tags.TagKey<Biome> IS_OVERWORLD = net.minecraft.tags.TagKey.create(Registries.BIOME,
            Identifier.withDefaultNamespace("is_overworld"));

    private static void bind(ResourceKey<Biome> key, boolean inOverworld) {
        if (inOverworld && Biomes.holder(key) instanceof net.minecraft.core.Holder.Reference<Biome> reference) {
            reference.bindTags(List.of(IS_OVERWORLD));
        }
        BiomeGenerationSettings settings = Biomes.holder(key).value().getGenerationSettings();
        BiomeSelectionContext context = new BiomeSelectionContext(key, inOverworld, settings.ownFeatures().stream()
                .map(id -> ResourceKey.create(Registries.PLACED_FEATURE, id)).collect(Collectors.toSet()));
        List<Identifier> carvers = new ArrayList<>();
        List<List<Identifier>> features = new ArrayList<>();
        for (int step = 0; step < GenerationStep.Decoration.values().length; step++) {
            features.add(new ArrayList<>());
        }
        for (BiomeModifications.Addition addition : BiomeModifications.additionsWithStepsFor(context)) {
            (addition.step() == null ? carvers : features.get(addition.step().ordinal())).add(addition.key().identifier());
        }
        settings.resolve(carvers, features);
        settings.checkBound();
    }

    private static <T> void register(Registry<T> registry, String folder, Codec<T> codec) {
        StandInHost.dataJsons(folder).forEach((id, json) -> {
            if (!registry.containsKey(id)) {
                var result = codec.parse(JsonOps.INSTANCE, json);
                T value = result.result().orElseThrow(() -> new IllegalStateException("Could not read " + folder + " " + id + ": "
                        + result.errorMessage().orElse("")));
                Registry.register(registry, id, value);
            }
        });
    }
}
