// Stand-in for Minecraft 26.1.2's BoatRenderer: a boat's renderer with its model layer; nothing is drawn.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.world.entity.vehicle.boat.AbstractBoat;

public class BoatRenderer extends EntityRenderer<AbstractBoat, EntityRenderState> {
    private final ModelLayerLocation layer;

    public BoatRenderer(EntityRendererProvider.Context context, ModelLayerLocation layer) {
        super(context);
        this.layer = layer;
    }

    public ModelLayerLocation layer() {
        return layer;
    }

    @Override
    public EntityRenderState createRenderState() {
        return new EntityRenderState();
    }
}
