package fr.zalvilio.sanctuary26.anotherworld.block;

import net.minecraft.world.level.block.BushBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * Plain BushBlock subclass for the roses; placement and survival rules come from the parent.
 */
public final class PricklyRoseBlock extends BushBlock {
	public PricklyRoseBlock(BlockBehaviour.Properties properties) {
		super(properties);
	}
}
