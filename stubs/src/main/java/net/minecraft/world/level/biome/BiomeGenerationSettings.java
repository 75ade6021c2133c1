// Stand-in for Minecraft 26.1.2's BiomeGenerationSettings: a biome's carvers and its placed features by decoration step, by key; the start resolves them (with what biome modifications add) against the loaded data.
package net.minecraft.world.level.biome;

import java.util.ArrayList;
import java.util.List;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.carver.ConfiguredWorldCarver;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;

public class BiomeGenerationSettings {
    public static final MapCodec<BiomeGenerationSettings> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            Identifier.CODEC.listOf().optionalFieldOf("carvers", List.of()).forGetter(settings -> settings.carverIds),
            Identifier.CODEC.listOf().listOf().optionalFieldOf("features", List.of()).forGetter(settings -> settings.featureIds))
            .apply(instance, BiomeGenerationSettings::new));

    private final List<Identifier> carverIds;
    private final List<List<Identifier>> featureIds;
    private List<Identifier> resolvedCarvers;
    private List<List<Identifier>> resolvedFeatures;

    public BiomeGenerationSettings(List<Identifier> carverIds, List<List<Identifier>> featureIds) {
        this.carverIds = carverIds;
        this.featureIds = featureIds;
        resolve(List.of(), List.of());
    }

    /** The biome's own placed features (all steps), as a biome selector sees them. */
    public List<Identifier> ownFeatures() {
        return featureIds.stream().flatMap(List::stream).toList();
    }

    /**
     * The biome's own carvers and features with the added ones after them (each once), as the game's biome
     * modifications leave them; a key that no data holds fails, naming it.
     */
    public void resolve(List<Identifier> addedCarvers, List<List<Identifier>> addedFeatures) {
        List<Identifier> carvers = new ArrayList<>(carverIds);
        addedCarvers.stream().filter(id -> !carvers.contains(id)).forEach(carvers::add);
        List<List<Identifier>> features = new ArrayList<>();
        for (int step = 0; step < GenerationStep.Decoration.values().length; step++) {
            List<Identifier> list = new ArrayList<>(step < featureIds.size() ? featureIds.get(step) : List.of());
            (step < addedFeatures.size() ? addedFeatures.get(step) : List.<Identifier>of()).stream()
                    .filter(id -> !list.contains(id)).forEach(list::add);
            features.add(list);
        }
        resolvedCarvers = carvers;
        resolvedFeatures = features;
    }

    /** Fails naming the first carver or placed feature that no data holds. */
    public void checkBound() {
        resolvedCarvers.stream().filter(id -> !BuiltInRegistries.CONFIGURED_CARVER.containsKey(id)).findFirst().ifPresent(id -> {
            throw new IllegalStateException("Unbound values in registry minecraft:worldgen/configured_carver: [" + id + "]");
        });
        resolvedFeatures.stream().flatMap(List::stream).filter(id -> !BuiltInRegistries.PLACED_FEATURE.containsKey(id)).findFirst()
                .ifPresent(id -> {
                    throw new IllegalStateException("Unbound values in registry minecraft:worldgen/placed_feature: [" + id + "]");
                });
    }

    public List<ConfiguredWorldCarver<?>> getCarvers() {
        return resolvedCarvers.stream().<ConfiguredWorldCarver<?>>map(BuiltInRegistries.CONFIGURED_CARVER::getValue).toList();
    }

    /** The placed features of each decoration step, in step order. */
    public List<List<PlacedFeature>> features() {
        return resolvedFeatures.stream().map(step -> step.stream().map(BuiltInRegistries.PLACED_FEATURE::getValue).toList()).toList();
    }

    public boolean hasFeature(PlacedFeature feature) {
        Identifier id = BuiltInRegistries.PLACED_FEATURE.getKey(feature);
        return resolvedFeatures.stream().anyMatch(step -> step.contains(id));
    }
}
