// Stand-in for Fabric API's BiomeSelectionContext: what a biome selector looks at.
package net.fabricmc.fabric.api.biome.v1;

import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;

/**
 * Holds fixed values: hasPlacedFeature checks the given set, whereas Fabric API checks the biome's
 * generation settings.
 */
public record BiomeSelectionContext(ResourceKey<Biome> getBiomeKey, boolean inOverworld,
        Set<ResourceKey<PlacedFeature>> placedFeatures) {
    public Holder<Biome> getBiomeHolder() {
        return Biomes.holder(getBiomeKey);
    }

    public Biome getBiome() {
        return getBiomeHolder().value();
    }

    public boolean hasTag(TagKey<Biome> tag) {
        return getBiomeHolder().is(tag);
    }

    public boolean hasPlacedFeature(ResourceKey<PlacedFeature> feature) {
        return placedFeatures.contains(feature);
    }
}
