/*
 * Invisible block that still owns a block entity, reusing MirrorBlockEntity rather than a type of
 * its own. Its baked model is never drawn, and faces it shares with another rainbow block are
 * culled.
 */
package fr.zalvilio.sanctuary26.anotherworld.block;

import com.mojang.serialization.MapCodec;

import fr.zalvilio.sanctuary26.anotherworld.block.entity.MirrorBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public final class RainbowBlock extends BaseEntityBlock {
	public static final MapCodec<RainbowBlock> CODEC = simpleCodec(RainbowBlock::new);

	public RainbowBlock(BlockBehaviour.Properties properties) {
		super(properties);
	}

	@Override
	public MapCodec<RainbowBlock> codec() {
		return CODEC;
	}

	@Override
	public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
		// Same block entity class as MirrorBlock, so anything tied to that entity type applies to
		// rainbow blocks as well.
		return new MirrorBlockEntity(pos, state);
	}

	@Override
	protected RenderShape getRenderShape(BlockState state) {
		// INVISIBLE skips the baked model entirely, so the chunk mesh shows nothing for this
		// block.
		return RenderShape.INVISIBLE;
	}

	@Override
	protected boolean skipRendering(BlockState state, BlockState adjacentState, Direction direction) {
		// Between two adjacent rainbow blocks, the face each shows the other is hidden; any other
		// neighbour falls back to the inherited check.
		return adjacentState.getBlock() instanceof RainbowBlock || super.skipRendering(state, adjacentState, direction);
	}
}
