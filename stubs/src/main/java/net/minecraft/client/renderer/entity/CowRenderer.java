// Stand-in for Minecraft 26.1.2's CowRenderer: fills the cow render state (with its variant) and submits it; draws nothing.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.animal.cow.CowModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.CowRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.animal.cow.Cow;

public class CowRenderer extends MobRenderer<Cow, CowRenderState, CowModel> {
    private final CowModel adultModel;
    private final CowModel babyModel;

    public CowRenderer(EntityRendererProvider.Context context) {
        super(context, new CowModel(context.bakeLayer(ModelLayers.COW)), 0.7F);
        this.adultModel = model;
        this.babyModel = new CowModel(context.bakeLayer(ModelLayers.COW_BABY));
    }

    @Override
    public CowRenderState createRenderState() {
        return new CowRenderState();
    }

    @Override
    public void extractRenderState(Cow cow, CowRenderState state, float partialTick) {
        super.extractRenderState(cow, state, partialTick);
        state.variant = cow.getVariant().value();
    }

    @Override
    public Identifier getTextureLocation(CowRenderState state) {
        // A cow with no variant gives null here, where the game's renderer gives the
        // missing-texture location instead.
        return state.variant == null ? null : state.variant.modelAndTexture().asset();
    }

    /** The baby model for a calf, the adult one otherwise. */
    @Override
    public void submit(CowRenderState state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera) {
        // Only age picks the model here, while the game's renderer also picks a model for each
        // variant's model type.
        model = state.isBaby ? babyModel : adultModel;
        super.submit(state, poseStack, collector, camera);
    }
}
