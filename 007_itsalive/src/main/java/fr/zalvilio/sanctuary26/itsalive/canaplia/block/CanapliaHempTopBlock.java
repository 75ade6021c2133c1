/*
 * The upper half of the hemp plant, whose age and variant are written only by the lower block's
 * synchronizeUpper. It has no growth of its own and can stand only on a lower hemp crop that has
 * reached UPPER_START_AGE.
 */
package fr.zalvilio.sanctuary26.itsalive.canaplia.block;

import fr.zalvilio.sanctuary26.itsalive.canaplia.CanapliaContent;
import fr.zalvilio.sanctuary26.itsalive.canaplia.CanapliaVariantKey;
import fr.zalvilio.sanctuary26.itsalive.canaplia.CanapliaVariantLifecycle;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;

public final class CanapliaHempTopBlock extends CropBlock {
    public CanapliaHempTopBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // Uses the crop block's VARIANT instance, so both halves share one property type.
        registerDefaultState(defaultBlockState().setValue(CanapliaHempCropBlock.VARIANT, CanapliaVariantKey.COMMON));
    }

    @Override
    protected ItemLike getBaseSeedId() {
        // Always the COMMON family's seeds, regardless of state.
        return CanapliaContent.family(CanapliaVariantKey.COMMON).seeds();
    }

    @Override
    protected ItemStack getCloneItemStack(LevelReader level, BlockPos pos, BlockState state, boolean includeData) {
        // Uses the same variant mapping as the lower block, so pick-block on either half gives the
        // same seeds.
        var harvestedVariant = CanapliaVariantLifecycle.harvestedFromPlant(state.getValue(CanapliaHempCropBlock.VARIANT));
        return new ItemStack(CanapliaContent.family(harvestedVariant).seeds());
    }

    @Override
    protected boolean mayPlaceOn(BlockState state, BlockGetter level, BlockPos pos) {
        // Here state is the block below: a lower crop at age 6 fails this test, so the top cannot
        // stand on it.
        return state.is(CanapliaContent.HEMP_CROP) && state.getValue(AGE) >= CanapliaHempCropBlock.UPPER_START_AGE;
    }

    @Override
    protected boolean isRandomlyTicking(BlockState state) {
        // Le bas pilote la croissance. Chaque tick aléatoire partirait des deux blocs.
        return false;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // super adds AGE, which synchronizeUpper copies from the lower block.
        super.createBlockStateDefinition(builder);
        builder.add(CanapliaHempCropBlock.VARIANT);
    }
}
