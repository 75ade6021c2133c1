// Stand-in for Minecraft 26.1.2's TrapDoorBlock: a trapdoor of a block set type (opening, sounds and power are not rebuilt).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.BlockSetType;

public class TrapDoorBlock extends Block {
    protected final BlockSetType type;

    public TrapDoorBlock(BlockSetType type, Properties properties) {
        super(properties);
        this.type = type;
    }
}
