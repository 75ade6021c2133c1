package fr.zalvilio.sanctuary26.itsalive.agriculture;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Rice, an annual crop of wet lowlands: the grain is both the seed and the produce. Besides farmland
 * it takes root in plain dirt, as wild rice patches do.
 */
public final class RiceCropBlock extends AgriculturalCropBlock {
    public RiceCropBlock(Supplier<Item> seedSupplier, Properties properties) {
        super(seedSupplier, properties);
    }

    @Override
    protected boolean mayPlaceOn(BlockState state, BlockGetter level, BlockPos pos) {
        return super.mayPlaceOn(state, level, pos) || state.is(Blocks.DIRT) || state.is(Blocks.GRASS_BLOCK);
    }
}
