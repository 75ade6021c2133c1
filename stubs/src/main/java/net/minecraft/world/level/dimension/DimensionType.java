// Stand-in for Minecraft 26.1.2's DimensionType: a dimension type's vertical range.
package net.minecraft.world.level.dimension;

public record DimensionType(int minY, int height) {
}
