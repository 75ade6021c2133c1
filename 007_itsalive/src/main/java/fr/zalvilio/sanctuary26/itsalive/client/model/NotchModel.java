/*
 * Reuses the standard humanoid mesh on a 64x64 texture. After the inherited humanoid pose, it sets
 * head angles from the render state. When the titan flag is set, it gives both arms the same
 * forward angle, driven by the transformation progress.
 */
package fr.zalvilio.sanctuary26.itsalive.client.model;

import fr.zalvilio.sanctuary26.itsalive.ItsAliveMod;
import fr.zalvilio.sanctuary26.itsalive.client.renderer.state.NotchRenderState;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.util.Mth;

/** Notch: the player-shaped humanoid; as a titan his arms hang forward, ready to strike. */
public final class NotchModel extends HumanoidModel<NotchRenderState> {
    public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(ItsAliveMod.id("notch"), "main");

    public NotchModel(ModelPart root) {
        super(root);
    }

    public static LayerDefinition createBodyLayer() {
        return LayerDefinition.create(HumanoidModel.createMesh(CubeDeformation.NONE, 0.0F), 64, 64);
    }

    @Override
    public void setupAnim(NotchRenderState state) {
        // The humanoid pose runs first, so the head and arm values set below replace what it
        // chose.
        super.setupAnim(state);
        // State angles are in degrees, and parts take radians.
        head.yRot = state.yRot * Mth.DEG_TO_RAD;
        head.xRot = state.xRot * Mth.DEG_TO_RAD;
        if (state.titan) {
            // At progress 0 both arms sit at -0.4 rad, and at 0.5 at -0.65 rad; higher progress
            // raises them further forward.
            float reach = -0.4F - state.titanTransformationProgress * 0.5F;
            rightArm.xRot = reach;
            leftArm.xRot = reach;
        }
    }
}
