/*
 * Builds the whale mesh on a 128x128 texture as a tree under the body: a tail with flukes as its
 * child, plus two side fins. setupAnim drives everything from one slow phase taken from
 * ageInTicks. The tail pitches up and down, while the fins roll in mirror image at a fixed phase
 * ahead of the tail. The flukes are never posed themselves and follow the tail's rotation because
 * they are its child.
 */
package fr.zalvilio.sanctuary26.itsalive.client.model;

import fr.zalvilio.sanctuary26.itsalive.ItsAliveMod;
import fr.zalvilio.sanctuary26.itsalive.client.renderer.FlyingWhaleRenderState;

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

/** The sky whale: a long body, a tail with its flukes and two side fins, all swaying slowly as it swims. */
public final class FlyingWhaleModel extends EntityModel<FlyingWhaleRenderState> {
    public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(ItsAliveMod.id("flying_whale"), "main");

    private final ModelPart tail;
    private final ModelPart rightFin;
    private final ModelPart leftFin;

    /**
     * Only the animated parts are kept. The flukes are not fetched, since they move with the tail.
     */
    public FlyingWhaleModel(ModelPart root) {
        super(root, RenderTypes::entityCutout);
        ModelPart body = root.getChild("body");
        this.tail = body.getChild("tail");
        this.rightFin = body.getChild("right_fin");
        this.leftFin = body.getChild("left_fin");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        // The body box runs from z -24 to z 12, and the tail's pivot sits at z 12, the body's back
        // face, so it swings from there.
        PartDefinition body = root.addOrReplaceChild("body",
                CubeListBuilder.create().texOffs(0, 0).addBox(-8.0F, -7.0F, -24.0F, 16.0F, 14.0F, 36.0F),
                PartPose.offset(0.0F, 16.0F, 0.0F));
        PartDefinition tail = body.addOrReplaceChild("tail",
                CubeListBuilder.create().texOffs(0, 50).addBox(-4.0F, -4.0F, 0.0F, 8.0F, 8.0F, 20.0F),
                PartPose.offset(0.0F, 0.0F, 12.0F));
        // The flukes pivot at z 18 along the tail, inside its 20-long box, and spread 24 units
        // wide across x.
        tail.addOrReplaceChild("flukes",
                CubeListBuilder.create().texOffs(56, 50).addBox(-12.0F, -1.0F, 0.0F, 24.0F, 2.0F, 10.0F),
                PartPose.offset(0.0F, 0.0F, 18.0F));
        // Each fin pivots on a body side face (x ±8), 3 units down and 10 units forward of center.
        // The right box extends to -x and the left to +x.
        body.addOrReplaceChild("right_fin",
                CubeListBuilder.create().texOffs(0, 80).addBox(-14.0F, -1.0F, -4.0F, 14.0F, 2.0F, 8.0F),
                PartPose.offset(-8.0F, 3.0F, -10.0F));
        body.addOrReplaceChild("left_fin",
                CubeListBuilder.create().texOffs(0, 90).addBox(0.0F, -1.0F, -4.0F, 14.0F, 2.0F, 8.0F),
                PartPose.offset(8.0F, 3.0F, -10.0F));
        return LayerDefinition.create(mesh, 128, 128);
    }

    @Override
    public void setupAnim(FlyingWhaleRenderState state) {
        super.setupAnim(state);
        // At 0.05 rad per tick, one swim cycle lasts about 126 ticks (2π/0.05).
        float swim = state.ageInTicks * 0.05F;
        tail.xRot = Mth.sin(swim) * 0.18F;
        // The +1 rad offset keeps the fins a fixed phase ahead of the tail. The left fin takes the
        // right's angle negated, so the pair always mirror each other.
        rightFin.zRot = Mth.sin(swim + 1.0F) * 0.25F;
        leftFin.zRot = -rightFin.zRot;
    }
}
