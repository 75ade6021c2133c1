// Stand-in for Minecraft 26.1.2's OreConfiguration: the ore's targets (what it replaces, with what), its size and the
// chance that a block open to air is left out.
package net.minecraft.world.level.levelgen.feature.configurations;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.stateproviders.BlockStateProvider;
import net.minecraft.world.level.levelgen.structure.templatesystem.RuleTest;

public record OreConfiguration(List<TargetBlockState> targetStates, int size, float discardChanceOnAirExposure)
        implements FeatureConfiguration {
    /**
     * This stub reads the discard chance as any float; the game's codec accepts only values from 0
     * to 1.
     */
    public static final Codec<OreConfiguration> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            TargetBlockState.CODEC.listOf().fieldOf("targets").forGetter(OreConfiguration::targetStates),
            Codec.intRange(0, 64).fieldOf("size").forGetter(OreConfiguration::size),
            Codec.FLOAT.fieldOf("discard_chance_on_air_exposure").forGetter(OreConfiguration::discardChanceOnAirExposure))
            .apply(instance, OreConfiguration::new));

    public record TargetBlockState(RuleTest target, BlockState state) {
        public static final Codec<TargetBlockState> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                RuleTest.CODEC.fieldOf("target").forGetter(TargetBlockState::target),
                BlockStateProvider.STATE_CODEC.fieldOf("state").forGetter(TargetBlockState::state))
                .apply(instance, TargetBlockState::new));
    }
}
