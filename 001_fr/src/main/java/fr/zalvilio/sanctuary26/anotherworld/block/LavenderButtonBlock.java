/*
 * Button block with no custom logic: the block set type supplies its sounds and activation rules,
 * and ticksToStayPressed sets how long it stays pressed.
 */
package fr.zalvilio.sanctuary26.anotherworld.block;

import net.minecraft.world.level.block.ButtonBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.BlockSetType;

public final class LavenderButtonBlock extends ButtonBlock {
	public LavenderButtonBlock(BlockSetType blockSetType, int ticksToStayPressed, BlockBehaviour.Properties properties) {
		super(blockSetType, ticksToStayPressed, properties);
	}
}
