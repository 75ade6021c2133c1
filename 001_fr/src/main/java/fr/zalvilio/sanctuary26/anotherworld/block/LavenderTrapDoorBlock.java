/*
 * Trapdoor block relying entirely on TrapDoorBlock; the supplied block set type governs its open
 * and close sounds and whether a hand can toggle it.
 */
package fr.zalvilio.sanctuary26.anotherworld.block;

import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.BlockSetType;

public final class LavenderTrapDoorBlock extends TrapDoorBlock {
	public LavenderTrapDoorBlock(BlockSetType blockSetType, BlockBehaviour.Properties properties) {
		super(blockSetType, properties);
	}
}
