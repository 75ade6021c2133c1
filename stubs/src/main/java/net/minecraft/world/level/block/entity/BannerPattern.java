// Stand-in for Minecraft 26.1.2's BannerPattern: one banner pattern, named by its asset id.
package net.minecraft.world.level.block.entity;

import net.minecraft.resources.Identifier;

public record BannerPattern(Identifier assetId, String translationKey) {
}
