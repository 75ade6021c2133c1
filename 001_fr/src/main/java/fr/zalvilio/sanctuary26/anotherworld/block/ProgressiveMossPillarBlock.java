/*
 * A rotated pillar whose state also carries MossGrowth.LEVEL; whether it random-ticks and what
 * each tick does are both handed to MossGrowth, so the pillar only adds the axis on top of those
 * growth rules.
 */
package fr.zalvilio.sanctuary26.anotherworld.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;

/**
 * Log or wood of the mossy family: a pillar that grows through moss_level 0 to 3 using the
 * MossGrowth rules, like ProgressiveMossBlock.
 */
public final class ProgressiveMossPillarBlock extends RotatedPillarBlock {
	public ProgressiveMossPillarBlock(BlockBehaviour.Properties properties) {
		super(properties);
		// A new pillar stands upright with no moss.
		registerDefaultState(this.stateDefinition.any().setValue(AXIS, Direction.Axis.Y).setValue(MossGrowth.LEVEL, 0));
	}

	@Override
	protected boolean isRandomlyTicking(BlockState state) {
		// Decided by MossGrowth from the state alone.
		return MossGrowth.isRandomlyTicking(state);
	}

	@Override
	protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
		MossGrowth.randomTick(state, level, pos, random);
	}

	@Override
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
		// The parent adds AXIS; LEVEL must be added here as well, or setting it in the
		// constructor's default state would fail, since that state would lack the property.
		super.createBlockStateDefinition(builder);
		builder.add(MossGrowth.LEVEL);
	}
}
