// Stand-in for Minecraft 26.1.2's DimensionType: a dimension type's vertical range, sky light, ceiling and fixed time.
package net.minecraft.world.level.dimension;

public record DimensionType(int minY, int height, boolean hasSkyLight, boolean hasCeiling, boolean hasFixedTime) {
    /** An overworld-like type: sky light, no ceiling, a moving clock. */
    public DimensionType(int minY, int height) {
        this(minY, height, true, false, false);
    }
}
