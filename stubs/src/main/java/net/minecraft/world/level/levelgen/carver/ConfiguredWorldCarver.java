// Stand-in for Minecraft 26.1.2's ConfiguredWorldCarver: a carver with its configuration (carving is not rebuilt).
package net.minecraft.world.level.levelgen.carver;

public record ConfiguredWorldCarver<C>(C config) {
}
