/*
 * Draws the flying whale with one texture, enlarged and partly see-through. Scale, shadow and tint
 * are fixed constants that ignore the state, so every whale is drawn at the same size and
 * transparency.
 */
package fr.zalvilio.sanctuary26.itsalive.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import fr.zalvilio.sanctuary26.itsalive.ItsAliveMod;
import fr.zalvilio.sanctuary26.itsalive.client.model.FlyingWhaleModel;
import fr.zalvilio.sanctuary26.itsalive.entity.FlyingWhaleEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.Identifier;

public final class FlyingWhaleRenderer extends MobRenderer<FlyingWhaleEntity, FlyingWhaleRenderState, FlyingWhaleModel> {
    private static final Identifier TEXTURE = ItsAliveMod.id("textures/entity/flying_whale/flying_whale.png");
    /**
     * Applied uniformly on all three axes in scale().
     */
    private static final float MODEL_SCALE = 2.7F;

    public FlyingWhaleRenderer(EntityRendererProvider.Context context) {
        // 4.25F is the constructor's shadow radius; getShadowRadius below returns its own fixed
        // value.
        super(context, new FlyingWhaleModel(context.bakeLayer(FlyingWhaleModel.LAYER_LOCATION)), 4.25F);
    }

    @Override
    public Identifier getTextureLocation(FlyingWhaleRenderState state) {
        return TEXTURE;
    }

    @Override
    public FlyingWhaleRenderState createRenderState() {
        return new FlyingWhaleRenderState();
    }

    @Override
    protected void scale(FlyingWhaleRenderState state, PoseStack poseStack) {
        poseStack.scale(MODEL_SCALE, MODEL_SCALE, MODEL_SCALE);
    }

    @Override
    protected float getShadowRadius(FlyingWhaleRenderState state) {
        // Returned for every state.
        return 9.5F;
    }

    @Override
    protected int getModelTint(FlyingWhaleRenderState state) {
        // This is an ARGB tint: alpha 0xB8 is 184 of 255, about 72% opacity, and the white color
        // channels leave the texture colors unchanged.
        return 0xB8FFFFFF;
    }
}
