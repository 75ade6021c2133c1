/*
 * Sapling block whose growth into a tree is decided by the TreeGrower it receives; everything else
 * comes unchanged from SaplingBlock.
 */
package fr.zalvilio.sanctuary26.anotherworld.block;

import net.minecraft.world.level.block.SaplingBlock;
import net.minecraft.world.level.block.grower.TreeGrower;
import net.minecraft.world.level.block.state.BlockBehaviour;

public final class AnotherWorldSaplingBlock extends SaplingBlock {
	public AnotherWorldSaplingBlock(TreeGrower treeGrower, BlockBehaviour.Properties properties) {
		super(treeGrower, properties);
	}
}
