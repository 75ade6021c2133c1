// Stand-in for Minecraft 26.1.2's LakeFeature: a lake of one fluid inside a barrier; the lake shape itself is not rebuilt.
package net.minecraft.world.level.levelgen.feature;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.configurations.FeatureConfiguration;

public class LakeFeature extends Feature<LakeFeature.Configuration> {
    public LakeFeature(Codec<Configuration> codec) {
        super(codec);
    }

    /** World generation is not rebuilt by the stand-in: no lake is carved, so nothing is placed. */
    @Override
    public boolean place(FeaturePlaceContext<Configuration> context) {
        return false;
    }

    public record Configuration(BlockState fluid, BlockState barrier) implements FeatureConfiguration {
        public static final Codec<Configuration> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                BlockState.CODEC.fieldOf("fluid").forGetter(Configuration::fluid),
                BlockState.CODEC.fieldOf("barrier").forGetter(Configuration::barrier)).apply(instance, Configuration::new));
    }
}
