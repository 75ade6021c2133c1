// Stand-in for Minecraft 26.1.2's WorldCreationContext: the dimensions and registries a new world is made from.
package net.minecraft.client.gui.screens.worldselection;

import net.minecraft.core.RegistryAccess;
import net.minecraft.world.level.levelgen.WorldDimensions;

public record WorldCreationContext(WorldDimensions selectedDimensions, RegistryAccess worldgenLoadContext) {
}
