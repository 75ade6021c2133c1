// Stand-in for Minecraft 26.1.2's ModelLayers: only the layers that the stand-in's renderers bake.
package net.minecraft.client.model.geom;

import net.minecraft.resources.Identifier;

public final class ModelLayers {
    public static final ModelLayerLocation PLAYER = new ModelLayerLocation(Identifier.withDefaultNamespace("player"), "main");
    public static final ModelLayerLocation CHICKEN = new ModelLayerLocation(Identifier.withDefaultNamespace("chicken"), "main");

    private ModelLayers() {
    }
}
