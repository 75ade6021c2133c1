// Stand-in for Minecraft 26.1.2's BarrelBlockEntity: a 27-slot barrel.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.ContainerUser;
import net.minecraft.world.level.block.state.BlockState;

public class BarrelBlockEntity extends BaseContainerBlockEntity {
    private int openCount;

    public BarrelBlockEntity(BlockPos pos, BlockState state) {
        super(BlockEntityTypes.BARREL, pos, state, 27);
    }

    /**
     * Only counts openers; the game also plays the open sound and sets the barrel's open state.
     */
    public void startOpen(ContainerUser user) {
        openCount++;
    }

    public void stopOpen(ContainerUser user) {
        openCount = Math.max(0, openCount - 1);
    }

    public int getOpenCount() {
        return openCount;
    }
}
