// Stand-in for Minecraft 26.1.2's BlockEntityRenderState: a plain object with the fields that the mods touch.
package net.minecraft.client.renderer.blockentity.state;

import net.minecraft.core.BlockPos;

public class BlockEntityRenderState {
    public BlockPos blockPos = BlockPos.ZERO;
}
