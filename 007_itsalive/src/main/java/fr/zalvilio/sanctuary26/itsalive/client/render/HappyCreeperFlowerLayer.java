/*
 * Draws a flower block on top of a creeper's head when the render state carries one. The flower
 * model is read through a mixin interface on the render state, and the head part is read through a
 * mixin accessor on the creeper model. The flower is then drawn in the head's pose, so it follows
 * the head's movement.
 */
package fr.zalvilio.sanctuary26.itsalive.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import fr.zalvilio.sanctuary26.itsalive.client.CreeperRenderStateAccess;
import fr.zalvilio.sanctuary26.itsalive.mixin.client.CreeperModelAccessor;

import net.minecraft.client.model.monster.creeper.CreeperModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.block.BlockModelRenderState;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.state.CreeperRenderState;

public final class HappyCreeperFlowerLayer extends RenderLayer<CreeperRenderState, CreeperModel> {
    public HappyCreeperFlowerLayer(RenderLayerParent<CreeperRenderState, CreeperModel> parent) {
        super(parent);
    }

    @Override
    public void submit(PoseStack poseStack, SubmitNodeCollector submitNodeCollector, int packedLight, CreeperRenderState renderState, float limbAngle, float limbDistance) {
        // An empty block model means this creeper has no flower, so nothing is drawn.
        BlockModelRenderState flower = ((CreeperRenderStateAccess) renderState).itsalive$getFlowerBlock();
        if (flower.isEmpty()) {
            return;
        }

        // An invisible creeper still shows the flower's outline when it appears glowing, and
        // otherwise shows nothing.
        boolean renderOutline = renderState.appearsGlowing() && renderState.isInvisible;
        if (renderState.isInvisible && !renderOutline) {
            return;
        }

        int overlay = LivingEntityRenderer.getOverlayCoords(renderState, 0.0F);
        poseStack.pushPose();
        ((CreeperModelAccessor) getParentModel()).itsalive$getHead().translateAndRotate(poseStack);
        // Moves the flower up above the head (negative Y is up here) and turns it 45° about the
        // vertical axis.
        poseStack.translate(0.0F, -0.72F, 0.0F);
        poseStack.mulPose(Axis.YP.rotationDegrees(-45.0F));
        // Negating X and Y flips the block into entity model space, and scaling by 0.7 shrinks it.
        // The following -0.5 translation centres the unit block cube on the pivot.
        poseStack.scale(-0.7F, -0.7F, 0.7F);
        poseStack.translate(-0.5F, -0.5F, -0.5F);
        if (renderOutline) {
            flower.submitOnlyOutline(poseStack, submitNodeCollector, packedLight, overlay, renderState.outlineColor);
        } else {
            flower.submit(poseStack, submitNodeCollector, packedLight, overlay, renderState.outlineColor);
        }
        poseStack.popPose();
    }
}
