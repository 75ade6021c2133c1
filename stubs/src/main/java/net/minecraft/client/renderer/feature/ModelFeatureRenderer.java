// Stand-in for Minecraft 26.1.2's ModelFeatureRenderer: only the crumbling overlay type that block entity renderers take.
package net.minecraft.client.renderer.feature;

public class ModelFeatureRenderer {
    /** The block breaking progress drawn over a block (none in the stand-in). */
    public record CrumblingOverlay(int progress) {
    }
}
