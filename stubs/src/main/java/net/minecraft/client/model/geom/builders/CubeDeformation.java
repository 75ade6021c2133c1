// Stand-in for Minecraft 26.1.2's CubeDeformation: how much a cube grows on each side.
package net.minecraft.client.model.geom.builders;

public record CubeDeformation(float growX, float growY, float growZ) {
    public static final CubeDeformation NONE = new CubeDeformation(0.0f);

    public CubeDeformation(float grow) {
        this(grow, grow, grow);
    }
}
