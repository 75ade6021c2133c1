/*
 * Builds the upright cow mesh for three layers through one createMesh helper, which takes a coat
 * thickness and a horn choice. The parts carry the usual quadruped names (head, body and four
 * legs), so the inherited CowModel constructor can find them in the same root. The temperate layer
 * has no coat and short horns, the cold layer adds a 1-unit coat, and the warm layer gets 4-unit
 * horns. All three use a 64x64 texture.
 */
package fr.zalvilio.sanctuary26.itsalive.client.model;

import fr.zalvilio.sanctuary26.itsalive.ItsAliveMod;

import net.minecraft.client.model.animal.cow.CowModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/**
 * A cow standing on its hind legs: the body upright over two legs, the front legs hanging as arms and
 * the head on top. One layer per cow model type; the cold cow has a thicker coat, the warm one horns
 * that reach up.
 */
public final class StandingCowModel extends CowModel {
    public static final ModelLayerLocation TEMPERATE_LAYER = new ModelLayerLocation(ItsAliveMod.id("standing_cow"), "temperate");
    public static final ModelLayerLocation COLD_LAYER = new ModelLayerLocation(ItsAliveMod.id("standing_cow"), "cold");
    public static final ModelLayerLocation WARM_LAYER = new ModelLayerLocation(ItsAliveMod.id("standing_cow"), "warm");

    public StandingCowModel(ModelPart root) {
        super(root);
    }

    /**
     * With a coat of 0 and short horns, the body is 12x18x10.
     */
    public static LayerDefinition createTemperateLayer() {
        return LayerDefinition.create(createMesh(0.0F, false), 64, 64);
    }

    /**
     * A coat of 1 grows the body by one unit on every x and z side, to 14x18x12.
     */
    public static LayerDefinition createColdLayer() {
        return LayerDefinition.create(createMesh(1.0F, false), 64, 64);
    }

    /**
     * Only the horns differ from the temperate layer: 4 units tall instead of 2.
     */
    public static LayerDefinition createWarmLayer() {
        return LayerDefinition.create(createMesh(0.0F, true), 64, 64);
    }

    private static MeshDefinition createMesh(float coat, boolean longHorns) {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        PartDefinition head = root.addOrReplaceChild("head",
                CubeListBuilder.create().texOffs(0, 0).addBox(-4.0F, -8.0F, -3.0F, 8.0F, 8.0F, 6.0F),
                PartPose.offset(0.0F, -6.0F, 0.0F));
        // The horns stand on the head's top face at y -8 and rise by their height. Short horns
        // span y -10..-8 and long ones y -12..-8.
        float hornHeight = longHorns ? 4.0F : 2.0F;
        head.addOrReplaceChild("right_horn", CubeListBuilder.create().texOffs(22, 0).addBox(-5.0F, -8.0F - hornHeight, -1.0F, 1.0F, hornHeight, 1.0F),
                PartPose.ZERO);
        head.addOrReplaceChild("left_horn", CubeListBuilder.create().texOffs(22, 0).addBox(4.0F, -8.0F - hornHeight, -1.0F, 1.0F, hornHeight, 1.0F),
                PartPose.ZERO);
        // The coat widens the box on x and z only and keeps it centered; the height stays 18, so
        // no leg pivot has to move. Without a coat the body's sides are at x ±6, which the front
        // legs centered at ±8 (spanning 6..10) just touch.
        root.addOrReplaceChild("body",
                CubeListBuilder.create().texOffs(18, 4).addBox(-6.0F - coat, 0.0F, -5.0F - coat, 12.0F + 2 * coat, 18.0F, 10.0F + 2 * coat),
                PartPose.offset(0.0F, -6.0F, 0.0F));
        root.addOrReplaceChild("right_front_leg", CubeListBuilder.create().texOffs(0, 16).addBox(-2.0F, 0.0F, -2.0F, 4.0F, 12.0F, 4.0F),
                PartPose.offset(-8.0F, -4.0F, 0.0F));
        root.addOrReplaceChild("left_front_leg", CubeListBuilder.create().texOffs(0, 16).mirror().addBox(-2.0F, 0.0F, -2.0F, 4.0F, 12.0F, 4.0F),
                PartPose.offset(8.0F, -4.0F, 0.0F));
        // The hind legs hang from the body's bottom edge at y 12 down to y 24, so the cow stands
        // on them alone.
        root.addOrReplaceChild("right_hind_leg", CubeListBuilder.create().texOffs(0, 16).addBox(-2.0F, 0.0F, -2.0F, 4.0F, 12.0F, 4.0F),
                PartPose.offset(-3.0F, 12.0F, 0.0F));
        root.addOrReplaceChild("left_hind_leg", CubeListBuilder.create().texOffs(0, 16).mirror().addBox(-2.0F, 0.0F, -2.0F, 4.0F, 12.0F, 4.0F),
                PartPose.offset(3.0F, 12.0F, 0.0F));
        return mesh;
    }
}
