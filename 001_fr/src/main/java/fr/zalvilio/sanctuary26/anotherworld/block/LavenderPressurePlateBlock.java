/*
 * Pressure plate that passes its block set type and properties straight to PressurePlateBlock, so
 * the set type decides its click sounds and which entities trigger it.
 */
package fr.zalvilio.sanctuary26.anotherworld.block;

import net.minecraft.world.level.block.PressurePlateBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.BlockSetType;

public final class LavenderPressurePlateBlock extends PressurePlateBlock {
	public LavenderPressurePlateBlock(BlockSetType blockSetType, BlockBehaviour.Properties properties) {
		super(blockSetType, properties);
	}
}
