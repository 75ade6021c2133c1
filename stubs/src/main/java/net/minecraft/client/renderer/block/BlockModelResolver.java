// Stand-in for Minecraft 26.1.2's BlockModelResolver: puts a block state's model into a render state (the stand-in keeps the state).
package net.minecraft.client.renderer.block;

import net.minecraft.client.renderer.block.model.BlockDisplayContext;
import net.minecraft.world.level.block.state.BlockState;

public class BlockModelResolver {
    /** Air leaves the render state empty. */
    public void update(BlockModelRenderState renderState, BlockState state, BlockDisplayContext context) {
        if (state == null || state.isAir()) {
            renderState.clear();
        } else {
            renderState.set(state);
        }
    }
}
