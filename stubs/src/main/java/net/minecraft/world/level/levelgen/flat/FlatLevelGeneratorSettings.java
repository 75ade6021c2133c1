// Stand-in for Minecraft 26.1.2's FlatLevelGeneratorSettings: a flat world's layers (bottom first) and its biome.
package net.minecraft.world.level.levelgen.flat;

import java.util.List;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.Holder;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;

public record FlatLevelGeneratorSettings(List<FlatLayerInfo> layers, Holder<Biome> biome) {
    /**
     * Only layers and biome are read here, while the game also reads lakes, features and
     * structure_overrides.
     */
    public static final Codec<FlatLevelGeneratorSettings> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            FlatLayerInfo.CODEC.listOf().fieldOf("layers").forGetter(FlatLevelGeneratorSettings::layers),
            BiomeSource.BIOME_CODEC.fieldOf("biome").forGetter(FlatLevelGeneratorSettings::biome))
            .apply(instance, FlatLevelGeneratorSettings::new));
}
