/*
 * Door block that adds nothing to DoorBlock; the given block set type sets its sounds and whether
 * a hand can open it.
 */
package fr.zalvilio.sanctuary26.anotherworld.block;

import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.BlockSetType;

public final class LavenderDoorBlock extends DoorBlock {
	public LavenderDoorBlock(BlockSetType blockSetType, BlockBehaviour.Properties properties) {
		super(blockSetType, properties);
	}
}
