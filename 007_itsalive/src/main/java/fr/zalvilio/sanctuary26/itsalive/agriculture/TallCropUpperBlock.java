package fr.zalvilio.sanctuary26.itsalive.agriculture;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Upper half of a two-block crop (tomato, cucumber, bean, corn). Its age is written from the lower
 * crop by synchronize, it never grows by itself, and it only stands on its lower crop.
 */
public final class TallCropUpperBlock extends CropBlock {
    /** From this age on the lower crop carries an upper half; below it, the upper half is removed. */
    public static final int UPPER_START_AGE = 4;

    private final Supplier<Block> lowerSupplier;
    private final Supplier<Item> seedSupplier;

    public TallCropUpperBlock(Supplier<Block> lowerSupplier, Supplier<Item> seedSupplier, Properties properties) {
        super(properties);
        this.lowerSupplier = lowerSupplier;
        this.seedSupplier = seedSupplier;
    }

    /**
     * Puts the upper half above the lower crop at pos (with the lower's age) once it is old enough, or
     * removes it when the crop is younger. Only air or this upper half is replaced.
     */
    public static void synchronize(Level level, BlockPos pos, CropBlock lower, Supplier<Block> upperSupplier) {
        BlockState state = level.getBlockState(pos);
        if (!state.is(lower) || !(upperSupplier.get() instanceof TallCropUpperBlock upperBlock)) {
            return;
        }
        BlockPos upperPos = pos.above();
        BlockState upper = level.getBlockState(upperPos);
        int age = lower.getAge(state);
        if (age >= UPPER_START_AGE) {
            if (upper.isAir() || upper.is(upperBlock)) {
                level.setBlock(upperPos, upperBlock.getStateForAge(Math.min(age, upperBlock.getMaxAge())), Block.UPDATE_CLIENTS);
            }
        } else if (upper.is(upperBlock)) {
            level.removeBlock(upperPos, false);
        }
    }

    @Override
    protected ItemLike getBaseSeedId() {
        return seedSupplier.get();
    }

    @Override
    protected boolean mayPlaceOn(BlockState state, BlockGetter level, BlockPos pos) {
        return state.is(lowerSupplier.get());
    }

    @Override
    protected boolean isRandomlyTicking(BlockState state) {
        return false;
    }
}
