/*
 * Block that holds a MirrorBlockEntity at each placed position while still drawing an ordinary
 * baked model. It has no state beyond its properties, so the codec rebuilds it from those alone.
 */
package fr.zalvilio.sanctuary26.anotherworld.block;

import com.mojang.serialization.MapCodec;

import fr.zalvilio.sanctuary26.anotherworld.block.entity.MirrorBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public final class MirrorBlock extends BaseEntityBlock {
	/**
	 * simpleCodec fits because the only constructor argument is the properties object; codec()
	 * must return this same instance.
	 */
	public static final MapCodec<MirrorBlock> CODEC = simpleCodec(MirrorBlock::new);

	public MirrorBlock(BlockBehaviour.Properties properties) {
		super(properties);
	}

	@Override
	public MapCodec<MirrorBlock> codec() {
		return CODEC;
	}

	@Override
	public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
		return new MirrorBlockEntity(pos, state);
	}

	@Override
	protected RenderShape getRenderShape(BlockState state) {
		return RenderShape.MODEL;
	}
}
