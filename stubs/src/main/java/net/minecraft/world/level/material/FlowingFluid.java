// Stand-in for Minecraft 26.1.2's FlowingFluid: a fluid that spreads (water, lava); spreading is not rebuilt.
package net.minecraft.world.level.material;

public class FlowingFluid extends Fluid {
}
