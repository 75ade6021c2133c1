// Stand-in for Minecraft 26.1.2's BlockEntityRenderState: what a block entity renderer keeps of one block for a frame.
package net.minecraft.client.renderer.blockentity.state;

import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class BlockEntityRenderState {
    /** Packed block light 15 and sky light 15. */
    public static final int FULL_BRIGHT = 0xF000F0;

    public BlockPos blockPos = BlockPos.ZERO;
    public BlockEntityType<?> blockEntityType;
    public BlockState blockState;
    public int lightCoords;
    public ModelFeatureRenderer.CrumblingOverlay breakProgress;
}
