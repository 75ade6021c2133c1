// Stand-in for Minecraft 26.1.2's QuartPos: biome positions, four blocks to a step.
package net.minecraft.core;

public final class QuartPos {
    private QuartPos() {
    }

    public static int fromBlock(int block) {
        return block >> 2;
    }
}
