/*
 * Plant block that takes all behaviour from BushBlock; only the properties passed in set it apart.
 */
package fr.zalvilio.sanctuary26.anotherworld.block;

import net.minecraft.world.level.block.BushBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;

public final class AnotherWorldMushroomBlock extends BushBlock {
	public AnotherWorldMushroomBlock(BlockBehaviour.Properties properties) {
		super(properties);
	}
}
