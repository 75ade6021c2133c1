// Stand-in for Fabric API's BiomeModifications: records the features and carvers added to selected biomes, which the host binds to them at start.
package net.fabricmc.fabric.api.biome.v1;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.carver.ConfiguredWorldCarver;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;

public final class BiomeModifications {
    /** One addition: the selector, the step (null for a carver) and the added key. */
    public record Addition(Predicate<BiomeSelectionContext> selector, GenerationStep.Decoration step,
            ResourceKey<?> key) {
    }

    /** One spawn entry added to the selected biomes. */
    public record Spawn(Predicate<BiomeSelectionContext> selector, MobCategory category, EntityType<?> type, int weight,
            int minGroupSize, int maxGroupSize) {
    }

    private static final List<Addition> ADDITIONS = new ArrayList<>();
    private static final List<Spawn> SPAWNS = new ArrayList<>();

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

    /** Natural spawning is not rebuilt: the entry is recorded. */
    public static void addSpawn(Predicate<BiomeSelectionContext> selector, MobCategory category, EntityType<?> type,
            int weight, int minGroupSize, int maxGroupSize) {
        SPAWNS.add(new Spawn(selector, category, type, weight, minGroupSize, maxGroupSize));
    }

    /** The entity types added as spawns to a biome that matches this context (a selector may ask this itself). */
    public static List<EntityType<?>> spawnsFor(BiomeSelectionContext context) {
        List<EntityType<?>> types = new ArrayList<>();
        for (Spawn spawn : List.copyOf(SPAWNS)) {
            if (!types.contains(spawn.type()) && !SPAWNING.get().contains(spawn) && test(spawn, context)) {
                types.add(spawn.type());
            }
        }
        return types;
    }

    private static final ThreadLocal<List<Spawn>> SPAWNING = ThreadLocal.withInitial(ArrayList::new);

    private static boolean test(Spawn spawn, BiomeSelectionContext context) {
        SPAWNING.get().add(spawn);
        try {
            return spawn.selector().test(context);
        } finally {
            SPAWNING.get().remove(spawn);
        }
    }

    /** The additions (with their steps) whose selectors match this context, in the order they were made. */
    public static List<Addition> additionsWithStepsFor(BiomeSelectionContext context) {
        return ADDITIONS.stream().filter(addition -> addition.selector().test(context)).toList();
    }

    /** The keys added to a biome that matches this context. */
    public static List<ResourceKey<?>> additionsFor(BiomeSelectionContext context) {
        return ADDITIONS.stream().filter(addition -> addition.selector().test(context)).<ResourceKey<?>>map(Addition::key)
                .toList();
    }
}
