package fr.zalvilio.sanctuary26.sanctuary.client;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.entity.state.ChickenRenderState;

/**
 * A chicken-shaped armour shell over the chicken's body and head, a little larger than them, mapped
 * on the 64x32 wolf armour texture. The head follows the chicken's look like the vanilla head.
 */
public final class SanctuaryChickenArmorModel extends EntityModel<ChickenRenderState> {
    private static final float DEG_TO_RAD = 0.017453292F;
    private static final CubeDeformation SHELL = new CubeDeformation(0.3F);

    private final ModelPart head;

    private SanctuaryChickenArmorModel(ModelPart root) {
        super(root);
        head = root.getChild("head");
    }

    public static SanctuaryChickenArmorModel bake(ModelPart root) {
        return new SanctuaryChickenArmorModel(root);
    }

    public static LayerDefinition createLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        // The chicken's own boxes: head 4x6x3 at (0,15,-4), body 6x8x6 rotated to lie flat at
        // (0,16,0).
        root.addOrReplaceChild("head",
                CubeListBuilder.create().texOffs(0, 0).addBox(-2.0F, -6.0F, -2.0F, 4.0F, 6.0F, 3.0F, SHELL),
                PartPose.offset(0.0F, 15.0F, -4.0F));
        root.addOrReplaceChild("body",
                CubeListBuilder.create().texOffs(0, 13).addBox(-3.0F, -4.0F, -3.0F, 6.0F, 8.0F, 6.0F, SHELL),
                PartPose.offsetAndRotation(0.0F, 16.0F, 0.0F, 90.0F * DEG_TO_RAD, 0.0F, 0.0F));
        return LayerDefinition.create(mesh, 64, 32);
    }

    @Override
    public void setupAnim(ChickenRenderState state) {
        super.setupAnim(state);
        head.xRot = state.xRot * DEG_TO_RAD;
        head.yRot = state.yRot * DEG_TO_RAD;
    }
}
