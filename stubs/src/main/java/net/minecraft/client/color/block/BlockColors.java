// Stand-in for Minecraft 26.1.2's BlockColors: the tint sources registered for each block.
package net.minecraft.client.color.block;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.level.block.Block;

public class BlockColors {
    private final Map<Block, List<BlockTintSource>> sources = new HashMap<>();

    /** The tint sources (one per tint index) of the blocks. */
    public void register(List<BlockTintSource> tintSources, Block... blocks) {
        for (Block block : blocks) {
            sources.put(block, List.copyOf(tintSources));
        }
    }

    /** The block's tint sources; none when it has none. */
    public List<BlockTintSource> getTintSources(Block block) {
        return sources.getOrDefault(block, List.of());
    }
}
