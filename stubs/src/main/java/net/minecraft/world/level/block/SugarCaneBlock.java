// Stand-in for Minecraft 26.1.2's SugarCaneBlock: cane that stands on cane, or on dirt or sand next to water.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;

public class SugarCaneBlock extends Block {
    public SugarCaneBlock(Properties properties) {
        super(properties);
    }

    @Override
    public boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        BlockState below = level.getBlockState(pos.below());
        if (below.is(this)) {
            return true;
        }
        // Unlike Minecraft, red sand and other dirt kinds such as podzol can't hold cane here.
        if (!below.is(Blocks.GRASS_BLOCK) && !below.is(Blocks.DIRT) && !below.is(Blocks.SAND)) {
            return false;
        }
        for (Direction direction : new Direction[] {Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST}) {
            if (level.getBlockState(pos.below().relative(direction)).getFluidState().is(Fluids.WATER)) {
                return true;
            }
        }
        return false;
    }
}
