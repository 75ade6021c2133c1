// Stand-in for Minecraft 26.1.2's HangingSignBlockEntity: a hanging sign's text, as a sign's.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class HangingSignBlockEntity extends SignBlockEntity {
    public HangingSignBlockEntity(BlockPos pos, BlockState state) {
        super(BlockEntityTypes.HANGING_SIGN, pos, state);
    }
}
