/*
 * Decides whether an appliance is heated by checking only the block directly beneath it: a fire
 * block, a lit campfire, any block whose LIT property is true, or lava fluid.
 */
package fr.zalvilio.sanctuary26.itsalive.culinary;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

public final class CulinaryHeat
{
    private CulinaryHeat()
    {
    }

    public static boolean hasHeatBelow(Level level, BlockPos appliancePos)
    {
        BlockState below = level.getBlockState(appliancePos.below());
        return below.is(BlockTags.FIRE)
                || CampfireBlock.isLitCampfire(below)
                || below.hasProperty(BlockStateProperties.LIT) && below.getValue(BlockStateProperties.LIT)
                || below.getFluidState().is(FluidTags.LAVA);
    }
}
