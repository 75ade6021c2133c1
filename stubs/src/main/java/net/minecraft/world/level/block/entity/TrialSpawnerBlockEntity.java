// Stand-in for Minecraft 26.1.2's TrialSpawnerBlockEntity: a trial spawner (spawning is not rebuilt).
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class TrialSpawnerBlockEntity extends BlockEntity {
    public TrialSpawnerBlockEntity(BlockPos pos, BlockState state) {
        super(BlockEntityTypes.TRIAL_SPAWNER, pos, state);
    }
}
