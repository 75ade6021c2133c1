/*
 * Keeps the upper block of a two-block crop matched to its stem. After a random tick, after
 * growCrops and after a harvest, it passes this stem and the upper-block supplier to
 * TallCropUpperBlock.synchronize. The random-tick call runs even when the tick did not grow the
 * crop.
 */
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
 * A harvestable two-block crop whose upper block is kept in step with the stem after random growth,
 * bone meal and harvest.
 */
public final class TallHarvestableCropBlock extends HarvestableCropBlock {

    private final Supplier<Block> upperSupplier;

    public TallHarvestableCropBlock(
            Supplier<Item> seedSupplier,
            Supplier<Item> produceSupplier,
            int resetAge,
            int minimumYield,
            int bonusYield,
            Supplier<Block> upperSupplier,
            Properties properties) {
        super(seedSupplier, produceSupplier, resetAge, minimumYield, bonusYield, properties);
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
        // growCrops is the bone meal growth path, so the upper block is updated right after it.
        synchronizeUpper(level, pos);
    }

    @Override
    protected void afterHarvest(Level level, BlockPos pos, BlockState resetState) {
        // Runs on the server after the stem is reset to resetAge, so the upper block can match the
        // reset stem at once.
        synchronizeUpper(level, pos);
    }

    private void synchronizeUpper(Level level, BlockPos pos) {
        TallCropUpperBlock.synchronize(level, pos, this, upperSupplier);
    }
}
