// Stand-in for Minecraft 26.1.2's MultiNoiseBiomeSource: the biome of a preset's layout whose climate point is nearest to the climate sampled there.
package net.minecraft.world.level.biome;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import com.mojang.datafixers.util.Pair;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public class MultiNoiseBiomeSource extends BiomeSource {
    private final Identifier preset;
    private List<Pair<Climate.ParameterPoint, Holder<Biome>>> layout;

    /** The layout of the named preset (minecraft:overworld); its biomes are looked up when first needed. */
    public MultiNoiseBiomeSource(Identifier preset) {
        this.preset = preset;
    }

    public Identifier preset() {
        return preset;
    }

    /** The preset's biomes with their points; a biome that no data or vanilla biome holds fails, naming it. */
    public List<Pair<Climate.ParameterPoint, Holder<Biome>>> layout() {
        if (layout == null) {
            Climate.ParameterList<ResourceKey<Biome>> keys = MultiNoiseBiomeSourceParameterList.knownPresets().entrySet().stream()
                    .filter(entry -> entry.getKey().id().equals(preset)).findFirst()
                    .orElseThrow(() -> new IllegalStateException("Unknown multi-noise preset: " + preset)).getValue();
            layout = keys.values().stream().map(entry -> Pair.of(entry.getFirst(),
                    BiomeSource.biome(entry.getSecond().identifier()).getOrThrow())).toList();
        }
        return layout;
    }

    @Override
    public Holder<Biome> getNoiseBiome(int quartX, int quartY, int quartZ, Climate.Sampler sampler) {
        long[] target = sampler.sample(quartX << 2, quartY << 2, quartZ << 2);
        Holder<Biome> nearest = null;
        long best = Long.MAX_VALUE;
        for (Pair<Climate.ParameterPoint, Holder<Biome>> entry : layout()) {
            long distance = entry.getFirst().fitness(target);
            if (distance < best) {
                best = distance;
                nearest = entry.getSecond();
            }
        }
        return nearest;
    }

    @Override
    public Set<Holder<Biome>> possibleBiomes() {
        Set<Holder<Biome>> biomes = new LinkedHashSet<>();
        layout().forEach(entry -> biomes.add(entry.getSecond()));
        return biomes;
    }
}
