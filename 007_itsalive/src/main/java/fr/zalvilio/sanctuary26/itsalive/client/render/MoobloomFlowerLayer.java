/*
 * Draws a moobloom's flower block three times on adult animals: twice on the back in body space,
 * and once on the head in the head part's pose. Each placement sets its own transform inside a
 * push/pop pair, then calls submitFlower, which applies the shared scale and centring and submits
 * either the full model or only its outline.
 */
package fr.zalvilio.sanctuary26.itsalive.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import fr.zalvilio.sanctuary26.itsalive.client.renderer.MoobloomRenderState;

import net.minecraft.client.model.animal.cow.CowModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.block.BlockModelRenderState;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;

public final class MoobloomFlowerLayer extends RenderLayer<MoobloomRenderState, CowModel> {
    private static final float TWO_MODEL_PIXELS = 2.0F * 0.0625F;
    /**
     * Negative Y is upward in entity model space, so the head flower sits higher above its pivot
     * than the back flowers do.
     */
    private static final float BACK_FLOWER_Y = -0.225F;
    private static final float HEAD_FLOWER_Y = -0.575F;

    public MoobloomFlowerLayer(RenderLayerParent<MoobloomRenderState, CowModel> parent) {
        super(parent);
    }

    @Override
    public void submit(PoseStack poseStack, SubmitNodeCollector submitNodeCollector, int packedLight, MoobloomRenderState renderState, float limbAngle, float limbDistance) {
        BlockModelRenderState flower = renderState.flowerModel;
        // Babies and states without a flower model get no flowers.
        if (renderState.isBaby || flower.isEmpty()) {
            return;
        }

        // Invisible animals draw only outlines when they appear glowing, and otherwise draw
        // nothing.
        boolean renderOutline = renderState.appearsGlowing() && renderState.isInvisible;
        if (renderState.isInvisible && !renderOutline) {
            return;
        }

        int overlay = LivingEntityRenderer.getOverlayCoords(renderState, 0.0F);

        poseStack.pushPose();
        poseStack.translate(0.2F, BACK_FLOWER_Y, 0.5F);
        poseStack.mulPose(Axis.YP.rotationDegrees(-48.0F));
        submitFlower(poseStack, submitNodeCollector, packedLight, overlay, renderState, flower, renderOutline);
        poseStack.popPose();

        poseStack.pushPose();
        poseStack.translate(0.2F, BACK_FLOWER_Y, 0.5F);
        // The second back flower starts from the same point, turns 42°, steps (0.1, 0, -0.6) in
        // that rotated frame, and then turns -48°, so it ends up at a net -6° yaw.
        poseStack.mulPose(Axis.YP.rotationDegrees(42.0F));
        poseStack.translate(0.1F, 0.0F, -0.6F);
        poseStack.mulPose(Axis.YP.rotationDegrees(-48.0F));
        submitFlower(poseStack, submitNodeCollector, packedLight, overlay, renderState, flower, renderOutline);
        poseStack.popPose();

        poseStack.pushPose();
        // Posing by the head part makes this flower follow the head's movement.
        this.getParentModel().getHead().translateAndRotate(poseStack);
        poseStack.translate(0.0F, HEAD_FLOWER_Y, -0.2F);
        poseStack.mulPose(Axis.YP.rotationDegrees(-78.0F));
        submitFlower(poseStack, submitNodeCollector, packedLight, overlay, renderState, flower, renderOutline);
        poseStack.popPose();
    }

    /**
     * This mutates the pose stack without pushing, so callers must wrap each call in
     * pushPose/popPose. The negative X and Y scale flips the block into model space at 0.75 size,
     * and the -0.5 translation centres the cube.
     */
    private static void submitFlower(
            PoseStack poseStack,
            SubmitNodeCollector submitNodeCollector,
            int packedLight,
            int overlay,
            MoobloomRenderState renderState,
            BlockModelRenderState flower,
            boolean renderOutline
    ) {
        poseStack.scale(-0.75F, -0.75F, 0.75F);
        poseStack.translate(-0.5F, -0.5F, -0.5F);
        if (renderOutline) {
            flower.submitOnlyOutline(poseStack, submitNodeCollector, packedLight, overlay, renderState.outlineColor);
        } else {
            flower.submit(poseStack, submitNodeCollector, packedLight, overlay, renderState.outlineColor);
        }
    }
}
