// Stand-in for Minecraft 26.1.2's SubmitNodeCollector: only the members that the mods call.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.util.FormattedCharSequence;

public interface SubmitNodeCollector {
    void submitCustomGeometry(PoseStack poseStack, RenderType renderType, CustomGeometryRenderer renderer);

    /** A leash segment to draw; nothing is drawn in the stand-in. */
    default void submitLeash(PoseStack poseStack, EntityRenderState.LeashState leash) {
    }

    /** Text drawn at x, y of the pose: lightCoords is the packed light, then the text, background and outline colours. Draws nothing. */
    default void submitText(PoseStack poseStack, float x, float y, FormattedCharSequence text, boolean dropShadow,
            Font.DisplayMode displayMode, int lightCoords, int color, int backgroundColor, int outlineColor) {
    }

    /** A model posed from the state, drawn with the render type, light, overlay, tint and outline colour. Draws nothing. */
    default <S> void submitModel(net.minecraft.client.model.Model<? super S> model, S state, PoseStack poseStack,
            RenderType renderType, int lightCoords, int overlayCoords, int tintColor, int outlineColor) {
    }

    @FunctionalInterface
    interface CustomGeometryRenderer {
        void render(PoseStack.Pose pose, VertexConsumer consumer);
    }
}
