// Stand-in for Minecraft 26.1.2's ChickenRenderer: fills the chicken render state; draws nothing.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.animal.chicken.ChickenModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.state.ChickenRenderState;
import net.minecraft.world.entity.animal.chicken.Chicken;

public class ChickenRenderer extends LivingEntityRenderer<Chicken, ChickenRenderState, ChickenModel> {
    public ChickenRenderer(EntityRendererProvider.Context context) {
        super(context, new ChickenModel(context.bakeLayer(ModelLayers.CHICKEN)), 0.3f);
    }

    @Override
    public ChickenRenderState createRenderState() {
        return new ChickenRenderState();
    }

    @Override
    public void extractRenderState(Chicken chicken, ChickenRenderState state, float partialTick) {
        // Unlike the game's renderer, no wing flap or variant is set; only the shared
        // living-entity fields are filled.
        super.extractRenderState(chicken, state, partialTick);
    }
}
