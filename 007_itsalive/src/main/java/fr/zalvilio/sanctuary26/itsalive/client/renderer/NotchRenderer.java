/*
 * Draws the Notch mob as a humanoid with one texture and enlarges it while it turns into a titan.
 * The titan flag and the transformation progress are read from the entity at extract time. scale()
 * turns them into one uniform factor applied on top of the base humanoid scaling.
 */
package fr.zalvilio.sanctuary26.itsalive.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import fr.zalvilio.sanctuary26.itsalive.ItsAliveMod;
import fr.zalvilio.sanctuary26.itsalive.client.model.NotchModel;
import fr.zalvilio.sanctuary26.itsalive.client.renderer.state.NotchRenderState;
import fr.zalvilio.sanctuary26.itsalive.entity.notch.NotchEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;

public final class NotchRenderer extends HumanoidMobRenderer<NotchEntity, NotchRenderState, NotchModel> {
    private static final Identifier TEXTURE = ItsAliveMod.id("textures/entity/notch.png");

    public NotchRenderer(EntityRendererProvider.Context context) {
        super(context, new NotchModel(context.bakeLayer(NotchModel.LAYER_LOCATION)), 0.5F);
    }

    @Override
    public Identifier getTextureLocation(NotchRenderState state) {
        return TEXTURE;
    }

    @Override
    public NotchRenderState createRenderState() {
        return new NotchRenderState();
    }

    @Override
    public void extractRenderState(NotchEntity entity, NotchRenderState state, float partialTick) {
        super.extractRenderState(entity, state, partialTick);
        state.titan = entity.isTitan();
        // Passing partialTick lets the progress change smoothly between ticks.
        state.titanTransformationProgress = entity.titanTransformationProgress(partialTick);
    }

    @Override
    protected void scale(NotchRenderState state, PoseStack poseStack) {
        // Base scaling runs first, and the factor below multiplies onto it.
        super.scale(state, poseStack);
        // With progress p and S = TITAN_RENDER_SCALE, Mth.lerp gives 1 + p*(S - 1): p 0 keeps size
        // 1, p 1 gives S, and p 0.5 lands halfway. A non-titan always gets 1 whatever the
        // progress.
        float factor = state.titan ? Mth.lerp(state.titanTransformationProgress, 1.0F, NotchEntity.TITAN_RENDER_SCALE) : 1.0F;
        poseStack.scale(factor, factor, factor);
    }
}
