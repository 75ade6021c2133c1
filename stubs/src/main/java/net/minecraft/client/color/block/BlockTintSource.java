// Stand-in for Minecraft 26.1.2's BlockTintSource: the tint of a block's faces, alone or at a place in a level.
package net.minecraft.client.color.block;

import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public interface BlockTintSource {
    int color(BlockState state);

    /** The block state properties the tint depends on. */
    default java.util.Set<net.minecraft.world.level.block.state.properties.Property<?>> relevantProperties() {
        return java.util.Set.of();
    }

    default int colorInWorld(BlockState state, BlockAndTintGetter level, BlockPos pos) {
        return color(state);
    }
}
