// Stand-in for Fabric API's StrippableBlockRegistry: which block an axe strips a log into.
package net.fabricmc.fabric.api.registry;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.level.block.Block;

public final class StrippableBlockRegistry {
    private static final Map<Block, Block> STRIPPED = new HashMap<>();

    private StrippableBlockRegistry() {
    }

    public static void register(Block input, Block stripped) {
        STRIPPED.put(input, stripped);
    }

    /** The stripped block of the input, or null when an axe does not strip it. */
    public static Block getStripped(Block input) {
        return STRIPPED.get(input);
    }
}
