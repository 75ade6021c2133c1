// Stand-in for Minecraft 26.1.2's BlockModelRenderState: the block state whose model is to be drawn (empty when none); submitting draws nothing.
package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.world.level.block.state.BlockState;

public class BlockModelRenderState {
    private BlockState state;

    public boolean isEmpty() {
        return state == null;
    }

    public void clear() {
        state = null;
    }

    /** The block state set by the resolver, or null. */
    public BlockState blockState() {
        return state;
    }

    void set(BlockState state) {
        this.state = state;
    }

    public void submit(PoseStack poseStack, SubmitNodeCollector collector, int packedLight, int packedOverlay, int outlineColor) {
    }

    public void submitOnlyOutline(PoseStack poseStack, SubmitNodeCollector collector, int packedLight, int packedOverlay, int outlineColor) {
    }
}
