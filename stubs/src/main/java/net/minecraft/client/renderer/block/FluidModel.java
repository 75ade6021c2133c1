// Stand-in for Minecraft 26.1.2's FluidModel: how a fluid is drawn (its sprites and tint).
package net.minecraft.client.renderer.block;

import net.minecraft.client.color.block.BlockTintSource;
import net.minecraft.client.resources.model.sprite.Material;

public final class FluidModel {
    private FluidModel() {
    }

    public record Unbaked(Material still, Material flowing, Material overlay, BlockTintSource tint) {
    }
}
