// Stand-in for Minecraft 26.1.2's DispenserBlockEntity: a dispenser's 9 slots.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class DispenserBlockEntity extends BaseContainerBlockEntity {
    public DispenserBlockEntity(BlockPos pos, BlockState state) {
        super(BlockEntityTypes.DISPENSER, pos, state, 9);
    }
}
