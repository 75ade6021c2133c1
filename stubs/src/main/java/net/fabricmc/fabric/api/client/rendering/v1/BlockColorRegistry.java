// Stand-in for Fabric API's BlockColorRegistry: the tint sources of blocks (a later registration replaces an earlier one).
package net.fabricmc.fabric.api.client.rendering.v1;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.color.block.BlockTintSource;
import net.minecraft.world.level.block.Block;

public final class BlockColorRegistry {
    private static final Map<Block, List<BlockTintSource>> SOURCES = new HashMap<>();

    private BlockColorRegistry() {
    }

    public static void register(List<BlockTintSource> sources, Block... blocks) {
        for (Block block : blocks) {
            SOURCES.put(block, List.copyOf(sources));
        }
    }

    /** The tint sources the game draws the block with (none registered: empty). */
    public static List<BlockTintSource> tintSources(Block block) {
        return SOURCES.getOrDefault(block, List.of());
    }
}
