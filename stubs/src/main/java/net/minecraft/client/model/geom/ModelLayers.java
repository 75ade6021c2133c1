// Stand-in for Minecraft 26.1.2's ModelLayers: only the layers that the stand-in's renderers bake.
package net.minecraft.client.model.geom;

import net.minecraft.resources.Identifier;

/**
 * Only seven layers are declared here, unlike the game's ModelLayers, which declares one for each
 * model.
 */
public final class ModelLayers {
    public static final ModelLayerLocation PLAYER = new ModelLayerLocation(Identifier.withDefaultNamespace("player"), "main");
    public static final ModelLayerLocation CHICKEN = new ModelLayerLocation(Identifier.withDefaultNamespace("chicken"), "main");
    public static final ModelLayerLocation CHICKEN_BABY = new ModelLayerLocation(Identifier.withDefaultNamespace("chicken_baby"), "main");
    public static final ModelLayerLocation CREEPER = new ModelLayerLocation(Identifier.withDefaultNamespace("creeper"), "main");
    public static final ModelLayerLocation ZOMBIE = new ModelLayerLocation(Identifier.withDefaultNamespace("zombie"), "main");
    public static final ModelLayerLocation COW = new ModelLayerLocation(Identifier.withDefaultNamespace("cow"), "main");
    public static final ModelLayerLocation COW_BABY = new ModelLayerLocation(Identifier.withDefaultNamespace("cow_baby"), "main");

    private ModelLayers() {
    }
}
