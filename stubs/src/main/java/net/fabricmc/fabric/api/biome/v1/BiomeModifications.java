// Stand-in for Fabric API's BiomeModifications: records the features and carvers added to selected biomes (world generation is not rebuilt).
package net.fabricmc.fabric.api.biome.v1;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.carver.ConfiguredWorldCarver;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;

public final class BiomeModifications {
    /** One addition: the selector, the step (null for a carver) and the added key. */
    public record Addition(Predicate<BiomeSelectionContext> selector, GenerationStep.Decoration step,
            ResourceKey<?> key) {
    }

    private static final List<Addition> ADDITIONS = new ArrayList<>();

    private BiomeModifications() {
    }

    public static void addFeature(Predicate<BiomeSelectionContext> selector, GenerationStep.Decoration step,
            ResourceKey<PlacedFeature> feature) {
        ADDITIONS.add(new Addition(selector, step, feature));
    }

    public static void addCarver(Predicate<BiomeSelectionContext> selector,
            ResourceKey<ConfiguredWorldCarver<?>> carver) {
        ADDITIONS.add(new Addition(selector, null, carver));
    }

    /** The keys added to a biome that matches this context. */
    public static List<ResourceKey<?>> additionsFor(BiomeSelectionContext context) {
        return ADDITIONS.stream().filter(addition -> addition.selector().test(context)).<ResourceKey<?>>map(Addition::key)
                .toList();
    }
}
