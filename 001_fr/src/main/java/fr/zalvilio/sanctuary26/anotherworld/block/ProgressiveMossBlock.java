/*
 * Moss block whose moss_level rises over time. The growth rules live in MossGrowth, and this class
 * only wires them into the block's random ticks and state definition.
 */
package fr.zalvilio.sanctuary26.anotherworld.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;

public final class ProgressiveMossBlock extends Block {
	public ProgressiveMossBlock(BlockBehaviour.Properties properties) {
		super(properties);
		// Setting LEVEL here works because the Block constructor has already called
		// createBlockStateDefinition, which adds it; new placements start at level 0.
		registerDefaultState(this.stateDefinition.any().setValue(MossGrowth.LEVEL, 0));
	}

	@Override
	protected boolean isRandomlyTicking(BlockState state) {
		// Returning false at level 3 keeps fully grown moss out of random ticking altogether.
		return MossGrowth.isRandomlyTicking(state);
	}

	@Override
	protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
		MossGrowth.randomTick(state, level, pos, random);
	}

	@Override
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
		builder.add(MossGrowth.LEVEL);
	}
}
