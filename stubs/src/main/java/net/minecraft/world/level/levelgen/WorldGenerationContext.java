// Stand-in for Minecraft 26.1.2's WorldGenerationContext: the vertical range that height anchors resolve in.
package net.minecraft.world.level.levelgen;

public class WorldGenerationContext {
    private final int minY;
    private final int height;

    public WorldGenerationContext(int minY, int height) {
        this.minY = minY;
        this.height = height;
    }

    public int getMinGenY() {
        return minY;
    }

    public int getGenDepth() {
        return height;
    }
}
