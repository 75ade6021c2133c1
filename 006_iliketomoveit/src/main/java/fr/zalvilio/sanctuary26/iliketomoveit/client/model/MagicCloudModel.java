/*
 * Builds the cloud's mesh once as a layer definition and, each frame, moves its body part up and
 * down from the render state's age. The two puffs are children of that body, so they bob with it.
 */
package fr.zalvilio.sanctuary26.iliketomoveit.client.model;

import fr.zalvilio.sanctuary26.iliketomoveit.ILikeToMoveItMod;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.entity.state.BoatRenderState;

/**
 * Client-only layout for the Magic Cloud: a flat body with two puffs on top, bobbing slowly with the
 * cloud's age.
 */
public final class MagicCloudModel extends EntityModel<BoatRenderState> {
	public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(ILikeToMoveItMod.id("magic_cloud"), "main");

	private final ModelPart cloud;

	public MagicCloudModel(ModelPart root) {
		super(root);
		this.cloud = root.getChild("cloud");
	}

	public static LayerDefinition createBodyLayer() {
		MeshDefinition mesh = new MeshDefinition();
		PartDefinition root = mesh.getRoot();

		// The body is 20 by 6 by 20 pixels centred on the part and spans y -4 to 2, with the part
		// placed at y 20; setupAnim bobs around that same 20.
		PartDefinition cloud = root.addOrReplaceChild(
			"cloud",
			CubeListBuilder.create()
				.texOffs(0, 0)
				.addBox(-10.0F, -4.0F, -10.0F, 20.0F, 6.0F, 20.0F),
			PartPose.offset(0.0F, 20.0F, 0.0F)
		);

		// Both puffs end at y -4, the body's top face, so they rest on it: this one spans -9 to -4
		// and the right one -8 to -4.
		cloud.addOrReplaceChild(
			"left_puff",
			CubeListBuilder.create()
				.texOffs(0, 26)
				.addBox(-8.0F, -9.0F, -6.0F, 9.0F, 5.0F, 12.0F),
			PartPose.ZERO
		);

		cloud.addOrReplaceChild(
			"right_puff",
			CubeListBuilder.create()
				.texOffs(0, 43)
				.addBox(1.0F, -8.0F, -5.0F, 8.0F, 4.0F, 10.0F),
			PartPose.ZERO
		);

		// The three texture areas stack down the 128 by 64 sheet: the body takes rows 0 to 25
		// (depth 20 plus height 6), the left puff rows 26 to 42 and the right puff rows 43 to 56.
		return LayerDefinition.create(mesh, 128, 64);
	}

	@Override
	public void setupAnim(BoatRenderState state) {
		super.setupAnim(state);
		// One full bob every 80 ticks, half a pixel up and down.
		this.cloud.y = 20.0F + (float) Math.sin(state.ageInTicks * Math.PI / 40.0D) * 0.5F;
	}
}
