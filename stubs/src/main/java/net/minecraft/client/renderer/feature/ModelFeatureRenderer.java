// Stand-in for Minecraft 26.1.2's ModelFeatureRenderer: only its CrumblingOverlay, the break progress drawn over a block.
package net.minecraft.client.renderer.feature;

public final class ModelFeatureRenderer {
    private ModelFeatureRenderer() {
    }

    public record CrumblingOverlay(int progress) {
    }
}
