/*
 * Stair block with unchanged StairBlock behaviour; baseState is the full block state this stair is
 * derived from and defers to.
 */
package fr.zalvilio.sanctuary26.anotherworld.block;

import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public final class LavenderStairBlock extends StairBlock {
	public LavenderStairBlock(BlockState baseState, BlockBehaviour.Properties properties) {
		super(baseState, properties);
	}
}
