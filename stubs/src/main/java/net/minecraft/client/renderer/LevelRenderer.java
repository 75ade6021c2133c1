// Stand-in for Minecraft 26.1.2's LevelRenderer: only the light lookup that terrain and entities are drawn with.
package net.minecraft.client.renderer;

import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.core.BlockPos;
import net.minecraft.util.LightCoordsUtil;

public class LevelRenderer {
    /** The packed light a block is drawn with; no light engine runs: the block's own emission, and full sky light. */
    public static int getLightCoords(BlockAndTintGetter level, BlockPos pos) {
        return LightCoordsUtil.pack(level.getBlockState(pos).getLightEmission(), 15);
    }
}
