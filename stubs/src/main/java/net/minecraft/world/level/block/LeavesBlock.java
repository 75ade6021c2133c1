// Stand-in for Minecraft 26.1.2's LeavesBlock: leaves with their persistent flag.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.BooleanProperty;

public class LeavesBlock extends Block {
    public static final BooleanProperty PERSISTENT = BooleanProperty.create("persistent");

    public LeavesBlock(Properties properties) {
        super(properties);
        registerDefaultState(defaultBlockState().withProperty(PERSISTENT, false));
    }
}
