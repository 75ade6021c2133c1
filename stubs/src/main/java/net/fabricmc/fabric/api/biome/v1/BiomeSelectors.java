// Stand-in for Fabric API's BiomeSelectors: predicates over biome selection contexts.
package net.fabricmc.fabric.api.biome.v1;

import java.util.Set;

import net.minecraft.world.entity.EntityType;
import java.util.function.Predicate;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.biome.Biome;

public final class BiomeSelectors {
    private BiomeSelectors() {
    }

    @SafeVarargs
    public static Predicate<BiomeSelectionContext> includeByKey(ResourceKey<Biome>... keys) {
        Set<ResourceKey<Biome>> included = Set.of(keys);
        return context -> included.contains(context.getBiomeKey());
    }

    /** Biomes where one of the types is added as a spawn (the vanilla spawn lists are not rebuilt). */
    public static Predicate<BiomeSelectionContext> spawnsOneOf(EntityType<?>... types) {
        Set<EntityType<?>> spawned = Set.of(types);
        return context -> BiomeModifications.spawnsFor(context).stream().anyMatch(spawned::contains);
    }

    public static Predicate<BiomeSelectionContext> foundInOverworld() {
        return BiomeSelectionContext::inOverworld;
    }
}
