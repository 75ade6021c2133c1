// Stand-in for Minecraft 26.1.2's NoiseGeneratorSettings: a noise generator's settings (only the heights the mods could read).
package net.minecraft.world.level.levelgen;

import net.minecraft.world.level.block.state.BlockState;

public record NoiseGeneratorSettings(int minY, int height, int seaLevel, BlockState defaultBlock, BlockState defaultFluid) {
}
