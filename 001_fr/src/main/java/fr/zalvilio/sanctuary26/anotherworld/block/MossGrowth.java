/*
 * Shared growth rules for moss blocks that carry a level from 0 to 3. Blocks delegate their random
 * ticks here, and each successful tick raises the level by one. Growth needs rain above, water or
 * vanilla moss beside the block, or a more advanced moss neighbour.
 */
package fr.zalvilio.sanctuary26.anotherworld.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

final class MossGrowth {
	static final int MAX_LEVEL = 3;
	static final IntegerProperty LEVEL = IntegerProperty.create("moss_level", 0, MAX_LEVEL);

	private MossGrowth() {
	}

	static boolean isRandomlyTicking(BlockState state) {
		return state.getValue(LEVEL) < MAX_LEVEL;
	}

	static void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
		int currentLevel = state.getValue(LEVEL);
		// The level check and the one-in-four roll come before the neighbour scan, so most ticks
		// end without reading any adjacent block.
		if (currentLevel < MAX_LEVEL && random.nextInt(4) == 0 && hasMoistureOrMoss(level, pos, currentLevel)) {
			level.setBlock(pos, state.setValue(LEVEL, currentLevel + 1), Block.UPDATE_ALL);
		}
	}

	private static boolean hasMoistureOrMoss(ServerLevel level, BlockPos pos, int currentLevel) {
		// Checks the position above, so rain must be able to reach the block from directly
		// overhead.
		if (level.isRainingAt(pos.above())) {
			return true;
		}
		for (Direction direction : Direction.values()) {
			BlockState adjacent = level.getBlockState(pos.relative(direction));
			if (adjacent.is(Blocks.WATER) || adjacent.is(Blocks.MOSS_BLOCK) || adjacent.is(Blocks.MOSS_CARPET)) {
				return true;
			}
			// Any neighbour with this property at a higher level counts, so a level 1 block next
			// to a level 2 block can grow, but two level 2 blocks cannot raise each other.
			if (adjacent.hasProperty(LEVEL) && adjacent.getValue(LEVEL) > currentLevel) {
				return true;
			}
		}
		return false;
	}
}
