package fr.zalvilio.sanctuary26.itsalive.agriculture;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Lower half of the two-block corn crop, an annual crop: the upper half follows its age after random
 * growth and bone meal. The cobs come from breaking the grown crop.
 */
public final class CornCropBlock extends AgriculturalCropBlock {
    private final Supplier<? extends Block> upperSupplier;

    public CornCropBlock(Supplier<Item> seedSupplier, Supplier<? extends Block> upperSupplier, Properties properties) {
        super(seedSupplier, properties);
        this.upperSupplier = upperSupplier;
    }

    @Override
    protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        super.randomTick(state, level, pos, random);
        synchronizeUpper(level, pos);
    }

    @Override
    public void growCrops(Level level, BlockPos pos, BlockState state) {
        super.growCrops(level, pos, state);
        synchronizeUpper(level, pos);
    }

    private void synchronizeUpper(Level level, BlockPos pos) {
        TallCropUpperBlock.synchronize(level, pos, this, upperSupplier::get);
    }
}
