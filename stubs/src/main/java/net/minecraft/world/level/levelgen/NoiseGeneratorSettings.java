// Stand-in for Minecraft 26.1.2's NoiseGeneratorSettings: a noise generator's heights, sea level, default block and fluid, its final density and surface rule (no aquifers or ore veins).
package net.minecraft.world.level.levelgen;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.world.level.block.state.BlockState;

public record NoiseGeneratorSettings(int minY, int height, int seaLevel, BlockState defaultBlock, BlockState defaultFluid,
        DensityFunction finalDensity, java.util.Optional<SurfaceRules.RuleSource> surfaceRule) {
    /**
     * A data file's form: "noise" with "min_y" and "height", "sea_level", "default_block", "default_fluid" and the
     * "noise_router"'s "final_density" (the router's other functions are not read), and the "surface_rule" where it has one.
     */
    public static final Codec<NoiseGeneratorSettings> DIRECT_CODEC = RecordCodecBuilder.create(instance -> instance.group(
            RecordCodecBuilder.<int[]>mapCodec(noise -> noise.group(
                    Codec.INT.fieldOf("min_y").forGetter(range -> range[0]),
                    Codec.INT.fieldOf("height").forGetter(range -> range[1]))
                    .apply(noise, (minY, height) -> new int[] {minY, height})).codec().fieldOf("noise")
                    .forGetter(settings -> new int[] {settings.minY, settings.height}),
            Codec.INT.fieldOf("sea_level").forGetter(NoiseGeneratorSettings::seaLevel),
            net.minecraft.world.level.levelgen.feature.stateproviders.BlockStateProvider.STATE_CODEC.fieldOf("default_block").forGetter(NoiseGeneratorSettings::defaultBlock),
            net.minecraft.world.level.levelgen.feature.stateproviders.BlockStateProvider.STATE_CODEC.fieldOf("default_fluid").forGetter(NoiseGeneratorSettings::defaultFluid),
            DensityFunction.CODEC.fieldOf("final_density").codec().fieldOf("noise_router").forGetter(NoiseGeneratorSettings::finalDensity),
            SurfaceRules.RuleSource.CODEC.optionalFieldOf("surface_rule").forGetter(NoiseGeneratorSettings::surfaceRule))
            .apply(instance, (range, seaLevel, block, fluid, density, surface) -> new NoiseGeneratorSettings(range[0], range[1], seaLevel,
                    block, fluid, density, surface)));

    /** Settings without data (the stand-in's vanilla ones): no final density, so nothing is filled. */
    public NoiseGeneratorSettings(int minY, int height, int seaLevel, BlockState defaultBlock, BlockState defaultFluid) {
        this(minY, height, seaLevel, defaultBlock, defaultFluid, null, java.util.Optional.empty());
    }
}
