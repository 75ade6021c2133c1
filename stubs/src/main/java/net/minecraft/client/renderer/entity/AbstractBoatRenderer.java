// Stand-in for Minecraft 26.1.2's AbstractBoatRenderer: fills a boat's render state and poses its model; nothing is drawn.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.BoatRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.vehicle.boat.AbstractBoat;

public abstract class AbstractBoatRenderer extends EntityRenderer<AbstractBoat, BoatRenderState> {
    private final Identifier texture;

    protected AbstractBoatRenderer(EntityRendererProvider.Context context, Identifier texture) {
        super(context);
        this.texture = texture;
        this.shadowRadius = 0.8F;
    }

    protected abstract EntityModel<BoatRenderState> model();

    /** The skin the boat is drawn with. */
    protected Identifier texture(BoatRenderState state) {
        return texture;
    }

    @Override
    public BoatRenderState createRenderState() {
        return new BoatRenderState();
    }

    @Override
    public void extractRenderState(AbstractBoat boat, BoatRenderState state, float partialTick) {
        super.extractRenderState(boat, state, partialTick);
        state.yRot = boat.getYRot(partialTick);
    }

    @Override
    public void submit(BoatRenderState state, PoseStack poseStack, SubmitNodeCollector collector) {
        model().setupAnim(state);
    }
}
