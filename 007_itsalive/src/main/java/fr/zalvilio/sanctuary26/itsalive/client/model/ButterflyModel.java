/*
 * Builds a butterfly mesh on a 32x32 texture: a thin body with two flat wing planes attached as
 * its children. Each frame, setupAnim flaps the wings from the render state. The flap is a sine
 * mapped into 0..1 and scaled by a span, then applied as opposite z rotations, so both wings open
 * and close together.
 */
package fr.zalvilio.sanctuary26.itsalive.client.model;

import fr.zalvilio.sanctuary26.itsalive.ItsAliveMod;
import fr.zalvilio.sanctuary26.itsalive.client.renderer.ButterflyRenderState;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.util.Mth;

/**
 * A slim body with two flat wings. Flying, the wings beat fast; at rest they fold up slowly; an
 * angry butterfly beats them wider.
 */
public final class ButterflyModel extends EntityModel<ButterflyRenderState> {
    public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(ItsAliveMod.id("papillon"), "main");

    private final ModelPart rightWing;
    private final ModelPart leftWing;

    public ButterflyModel(ModelPart root) {
        super(root, RenderTypes::entityCutout);
        // The wings are children of the body, so they are looked up through it and move along with
        // it.
        ModelPart body = root.getChild("body");
        this.rightWing = body.getChild("right_wing");
        this.leftWing = body.getChild("left_wing");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        PartDefinition body = root.addOrReplaceChild("body",
                CubeListBuilder.create().texOffs(0, 0).addBox(-0.5F, -0.5F, -3.0F, 1.0F, 1.0F, 6.0F),
                PartPose.offset(0.0F, 21.0F, 0.0F));
        body.addOrReplaceChild("right_wing",
                CubeListBuilder.create().texOffs(0, 8).addBox(-7.0F, 0.0F, -3.5F, 7.0F, 0.0F, 7.0F),
                PartPose.offset(-0.5F, -0.5F, 0.0F));
        body.addOrReplaceChild("left_wing",
                CubeListBuilder.create().texOffs(0, 16).addBox(0.0F, 0.0F, -3.5F, 7.0F, 0.0F, 7.0F),
                PartPose.offset(0.5F, -0.5F, 0.0F));
        return LayerDefinition.create(mesh, 32, 32);
    }

    @Override
    public void setupAnim(ButterflyRenderState state) {
        super.setupAnim(state);
        // Speed is the sine's rate per tick. At 1.6 one beat takes about 4 ticks (2π/1.6 ≈ 3.9);
        // at rest, 0.15 stretches it to about 42 ticks.
        float speed = state.isFlying ? 1.6F : 0.15F;
        float span = state.isAngry ? 1.2F : 0.9F;
        // sin*0.5+0.5 maps the wave into 0..1, so the beat runs from 0 up to the span: 0..0.9 rad
        // normally and 0..1.2 rad when angry. The opposite signs below make the two wings lift
        // symmetrically.
        float beat = (Mth.sin(state.ageInTicks * speed) * 0.5F + 0.5F) * span;
        rightWing.zRot = -beat;
        leftWing.zRot = beat;
    }
}
