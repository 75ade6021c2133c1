// Stand-in for Minecraft 26.1.2's PlacedFeature: a configured feature with its placement (placement is not rebuilt).
package net.minecraft.world.level.levelgen.placement;

import net.minecraft.resources.Identifier;

public record PlacedFeature(Identifier feature) {
}
