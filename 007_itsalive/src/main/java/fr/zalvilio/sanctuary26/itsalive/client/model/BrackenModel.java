/*
 * Builds and poses the six-part bracken mesh. createBodyLayer defines the boxes on a 64x64
 * texture, the constructor fetches each part by the same string names, and setupAnim poses them
 * each frame from the render state. The head follows the state's yaw and pitch, and the legs swing
 * opposite each other on a sine stride. The arm pose is picked in a fixed order: raging first,
 * then watched, then the default stalking hunch. The hunch also tilts the body and pushes the head
 * forward.
 */
package fr.zalvilio.sanctuary26.itsalive.client.model;

import fr.zalvilio.sanctuary26.itsalive.ItsAliveMod;
import fr.zalvilio.sanctuary26.itsalive.client.renderer.BrackenRenderState;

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
 * The bracken: a gaunt figure of 2.7 blocks with long arms. Stalking it hunches; watched it stands
 * stiff; raging it spreads its arms.
 */
public final class BrackenModel extends EntityModel<BrackenRenderState> {
    public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(ItsAliveMod.id("bracken"), "main");

    private final ModelPart body;
    private final ModelPart head;
    private final ModelPart rightArm;
    private final ModelPart leftArm;
    private final ModelPart rightLeg;
    private final ModelPart leftLeg;

    /**
     * These names must match those given in createBodyLayer; a name that is not there makes
     * getChild fail while the model is built.
     */
    public BrackenModel(ModelPart root) {
        super(root, RenderTypes::entityCutout);
        this.body = root.getChild("body");
        this.head = root.getChild("head");
        this.rightArm = root.getChild("right_arm");
        this.leftArm = root.getChild("left_arm");
        this.rightLeg = root.getChild("right_leg");
        this.leftLeg = root.getChild("left_leg");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        // Head and body share the pivot at y -19, so the head box (y -8..0 relative) sits on the
        // body's top edge. The body runs down to y -1, where the legs hang; a 25-tall leg ends at
        // y 24, the model's ground line.
        root.addOrReplaceChild("head", CubeListBuilder.create().texOffs(0, 0).addBox(-4.0F, -8.0F, -4.0F, 8.0F, 8.0F, 8.0F),
                PartPose.offset(0.0F, -19.0F, 0.0F));
        root.addOrReplaceChild("body", CubeListBuilder.create().texOffs(32, 0).addBox(-4.0F, 0.0F, -2.0F, 8.0F, 18.0F, 4.0F),
                PartPose.offset(0.0F, -19.0F, 0.0F));
        // Each arm is 26 units long from a shoulder pivot at y -17, spanning y -18..8. It
        // therefore hangs well below the hips at y -1, giving the long reach.
        root.addOrReplaceChild("right_arm", CubeListBuilder.create().texOffs(56, 0).addBox(-1.0F, -1.0F, -1.0F, 2.0F, 26.0F, 2.0F),
                PartPose.offset(-5.0F, -17.0F, 0.0F));
        // mirror() flips the texture so the left arm reuses the right arm's UV block at 56,0; the
        // left leg below does the same with 0,16.
        root.addOrReplaceChild("left_arm", CubeListBuilder.create().texOffs(56, 0).mirror().addBox(-1.0F, -1.0F, -1.0F, 2.0F, 26.0F, 2.0F),
                PartPose.offset(5.0F, -17.0F, 0.0F));
        root.addOrReplaceChild("right_leg", CubeListBuilder.create().texOffs(0, 16).addBox(-1.5F, 0.0F, -1.5F, 3.0F, 25.0F, 3.0F),
                PartPose.offset(-2.0F, -1.0F, 0.0F));
        root.addOrReplaceChild("left_leg", CubeListBuilder.create().texOffs(0, 16).mirror().addBox(-1.5F, 0.0F, -1.5F, 3.0F, 25.0F, 3.0F),
                PartPose.offset(2.0F, -1.0F, 0.0F));
        return LayerDefinition.create(mesh, 64, 64);
    }

    @Override
    public void setupAnim(BrackenRenderState state) {
        // This must run first, because it resets every part to its baked pose. Without it, the
        // body tilt, head shift and arm zRot set in one branch would carry into later frames that
        // take another branch.
        super.setupAnim(state);
        // Render-state angles are in degrees, while ModelPart rotations are in radians.
        head.yRot = state.yRot * Mth.DEG_TO_RAD;
        head.xRot = state.xRot * Mth.DEG_TO_RAD;
        // At 0.35 rad per tick, one full stride takes about 18 ticks (2π/0.35 ≈ 17.95). Each leg
        // swings at most 0.4 rad either way.
        float stride = Mth.sin(state.ageInTicks * 0.35F) * 0.4F;
        rightLeg.xRot = stride;
        leftLeg.xRot = -stride;
        // Branch order matters: a bracken that is both raging and watched takes the raging pose.
        if (state.isRaging) {
            rightArm.zRot = 0.9F;
            leftArm.zRot = -0.9F;
            rightArm.xRot = leftArm.xRot = -0.6F;
        } else if (state.isWatched) {
            rightArm.xRot = leftArm.xRot = 0.0F;
        } else {
            // In the stalking hunch the body pitches forward 0.25 rad and the head moves 2 units
            // forward. The arms reach further forward as mood rises; for example, mood 4 gives
            // -0.3 - 0.2 = -0.5 rad.
            body.xRot = 0.25F;
            head.z = -2.0F;
            rightArm.xRot = leftArm.xRot = -0.3F - state.mood * 0.05F;
        }
    }
}
