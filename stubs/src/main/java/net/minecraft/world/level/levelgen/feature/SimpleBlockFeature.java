// Stand-in for Minecraft 26.1.2's SimpleBlockFeature (minecraft:simple_block): one block at the origin, where it can
// survive.
package net.minecraft.world.level.levelgen.feature;

import com.mojang.serialization.Codec;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.configurations.SimpleBlockConfiguration;

public class SimpleBlockFeature extends Feature<SimpleBlockConfiguration> {
    public SimpleBlockFeature(Codec<SimpleBlockConfiguration> codec) {
        super(codec);
    }

    @Override
    public boolean place(FeaturePlaceContext<SimpleBlockConfiguration> context) {
        BlockState state = context.config().toPlace().getState(context.random(), context.origin());
        if (!state.canSurvive(context.level(), context.origin())) {
            return false;
        }
        // Unlike the game, a two-block tall plant gets only this lower block here, with no upper
        // half.
        context.level().setBlock(context.origin(), state, Block.UPDATE_CLIENTS);
        return true;
    }
}
