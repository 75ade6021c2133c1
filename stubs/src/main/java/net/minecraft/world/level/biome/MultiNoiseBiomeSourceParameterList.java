// Stand-in for Minecraft 26.1.2's MultiNoiseBiomeSourceParameterList: the named biome layouts of multi-noise sources. The vanilla overworld table cannot be had: the stand-in's overworld layout gives each vanilla overworld biome of Biomes five points, one per fifth of erosion, in its own cell of an even 5x5x2 grid of temperature, humidity and continentalness, in declaration order (the two cave biomes, last, share the first cells and never win).
package net.minecraft.world.level.biome;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import com.mojang.datafixers.util.Pair;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class MultiNoiseBiomeSourceParameterList {
    private MultiNoiseBiomeSourceParameterList() {
    }

    /** Each preset's layout with biome keys as values, as the game builds it to check the presets. */
    public static Map<Preset, Climate.ParameterList<ResourceKey<Biome>>> knownPresets() {
        Map<Preset, Climate.ParameterList<ResourceKey<Biome>>> presets = new LinkedHashMap<>();
        presets.put(Preset.OVERWORLD, Preset.OVERWORLD.provider().apply(key -> key));
        return presets;
    }

    public record Preset(Identifier id, SourceProvider provider) {
        public static final Preset OVERWORLD = new Preset(Identifier.withDefaultNamespace("overworld"),
                Preset::generateOverworldBiomes);

        private static <T> Climate.ParameterList<T> generateOverworldBiomes(Function<ResourceKey<Biome>, T> biomes) {
            List<Pair<Climate.ParameterPoint, T>> values = new ArrayList<>();
            Climate.Parameter full = Climate.Parameter.span(-1.0F, 1.0F);
            for (int index = 0; index < Biomes.OVERWORLD.size(); index++) {
                Climate.Parameter temperature = fifth(index % 5);
                Climate.Parameter humidity = fifth(index / 5 % 5);
                Climate.Parameter continentalness = Climate.Parameter.span(index / 25 % 2 - 1.0F, index / 25 % 2);
                // Several points a biome, as the game's table lists most biomes at many points.
                for (int erosion = 0; erosion < 5; erosion++) {
                    values.add(Pair.of(new Climate.ParameterPoint(temperature, humidity, continentalness, fifth(erosion), full, full,
                            0L), biomes.apply(Biomes.OVERWORLD.get(index))));
                }
            }
            return new Climate.ParameterList<>(values);
        }

        /** The n-th of five even ranges from -1 to 1. */
        private static Climate.Parameter fifth(int n) {
            return Climate.Parameter.span(-1.0F + n * 0.4F, -0.6F + n * 0.4F);
        }

        @FunctionalInterface
        public interface SourceProvider {
            <T> Climate.ParameterList<T> apply(Function<ResourceKey<Biome>, T> biomes);
        }
    }
}
