// Stand-in for Minecraft 26.1.2's TntRenderState: what a primed TNT is drawn from.
package net.minecraft.client.renderer.entity.state;

import net.minecraft.world.level.block.state.BlockState;

public class TntRenderState extends EntityRenderState {
    public float fuseRemainingInTicks;
    public BlockState blockState;
}
