/*
 * Defines and poses the aircraft mesh on top of the boat model base. createBodyLayer builds the
 * part tree on a 256 by 256 texture: an empty root turned by -HALF_PI around Y, an airframe pivot,
 * a frame holding all boxes, and a propeller group. The constructor looks up the airframe and
 * propeller by the same names. setupAnim reads an AircraftRenderState to tilt the airframe by
 * pitch and roll and to spin the propeller. Other boat render states keep only the root turn.
 */
package fr.zalvilio.sanctuary26.iliketomoveit.client.model;

import fr.zalvilio.sanctuary26.iliketomoveit.ILikeToMoveItMod;
import fr.zalvilio.sanctuary26.iliketomoveit.client.renderer.AircraftRenderState;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.entity.state.BoatRenderState;

/**
 * Client-only layout for the aircraft. The root "aircraft" part is empty and only turns the model
 * a quarter turn; the airframe below it holds every visible part, tilts with pitch and roll, and
 * carries the propeller that spins while the engine runs.
 */
public final class AircraftModel extends EntityModel<BoatRenderState> {
	public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(ILikeToMoveItMod.id("aircraft"), "main");

	/**
	 * Pi over two as a float, used for the quarter turn about Y.
	 */
	private static final float HALF_PI = 1.5707964F;

	private final ModelPart aircraft;
	private final ModelPart airframe;
	private final ModelPart propeller;

	/**
	 * The lookup path aircraft, airframe, frame, propeller mirrors the tree built in
	 * createBodyLayer, so renaming a part there needs the same change here.
	 */
	public AircraftModel(ModelPart root) {
		super(root);
		this.aircraft = root.getChild("aircraft");
		this.airframe = this.aircraft.getChild("airframe");
		this.propeller = this.airframe.getChild("frame").getChild("propeller");
	}

	public static LayerDefinition createBodyLayer() {
		MeshDefinition mesh = new MeshDefinition();
		PartDefinition root = mesh.getRoot();

		// The empty root only carries the quarter turn, so all lengthwise boxes run along Z in
		// model space; setupAnim sets the same yRot again each frame.
		PartDefinition aircraft = root.addOrReplaceChild(
			"aircraft",
			CubeListBuilder.create(),
			PartPose.rotation(0.0F, -HALF_PI, 0.0F)
		);

		// This offset sets the tilt pivot: xRot and zRot in setupAnim turn the whole airframe
		// about (0, -22, 15) in root space.
		PartDefinition airframe = aircraft.addOrReplaceChild(
			"airframe",
			CubeListBuilder.create(),
			PartPose.offset(0.0F, -22.0F, 15.0F)
		);

		// Undoes most of the airframe offset, so frame parts sit at (0, -4, 0) relative to the
		// root while still tilting about the airframe pivot.
		PartDefinition frame = airframe.addOrReplaceChild(
			"frame",
			CubeListBuilder.create(),
			PartPose.offset(0.0F, 18.0F, -15.0F)
		);

		frame.addOrReplaceChild(
			"hull",
			CubeListBuilder.create()
				.texOffs(0, 0)
				.addBox(-9.0F, -7.0F, -22.0F, 18.0F, 9.0F, 78.0F, new CubeDeformation(0.0F)),
			PartPose.offset(0.0F, 4.0F, 0.0F)
		);

		frame.addOrReplaceChild(
			"underside",
			CubeListBuilder.create()
				.texOffs(0, 76)
				.addBox(-8.0F, 2.0F, -20.0F, 16.0F, 2.0F, 72.0F),
			PartPose.offset(0.0F, 4.0F, 0.0F)
		);

		frame.addOrReplaceChild(
			"seat",
			CubeListBuilder.create()
				.texOffs(0, 108)
				.addBox(-4.0F, -2.0F, -3.0F, 8.0F, 3.0F, 7.0F),
			PartPose.offset(0.0F, -4.0F, 32.0F)
		);

		frame.addOrReplaceChild(
			"wing",
			CubeListBuilder.create()
				.texOffs(0, 124)
				.addBox(-54.0F, -1.0F, -8.0F, 108.0F, 2.0F, 16.0F),
			PartPose.offset(0.0F, -18.0F, 14.0F)
		);

		frame.addOrReplaceChild(
			"left_float",
			CubeListBuilder.create()
				.texOffs(0, 154)
				.addBox(-49.0F, -2.0F, -8.0F, 9.0F, 5.0F, 13.0F),
			PartPose.offset(0.0F, 2.0F, 17.0F)
		);

		// Shares the left float's texture area but mirrors it, and its box spans x 40 to 49, the
		// reflection of the left float's -49 to -40.
		frame.addOrReplaceChild(
			"right_float",
			CubeListBuilder.create()
				.texOffs(0, 154)
				.mirror()
				.addBox(40.0F, -2.0F, -8.0F, 9.0F, 5.0F, 13.0F),
			PartPose.offset(0.0F, 2.0F, 17.0F)
		);

		frame.addOrReplaceChild(
			"engine",
			CubeListBuilder.create()
				.texOffs(92, 0)
				.addBox(-5.0F, -5.0F, -5.0F, 10.0F, 8.0F, 10.0F),
			PartPose.offset(0.0F, -21.0F, 9.0F)
		);

		frame.addOrReplaceChild(
			"engine_front",
			CubeListBuilder.create()
				.texOffs(92, 20)
				.addBox(-4.0F, -4.0F, -7.0F, 8.0F, 8.0F, 3.0F),
			PartPose.offset(0.0F, -21.0F, 9.0F)
		);

		frame.addOrReplaceChild(
			"tailplane",
			CubeListBuilder.create()
				.texOffs(0, 188)
				.addBox(-15.0F, -1.0F, -3.0F, 30.0F, 2.0F, 8.0F),
			PartPose.offset(0.0F, -0.5F, 59.0F)
		);

		frame.addOrReplaceChild(
			"tail_fin",
			CubeListBuilder.create()
				.texOffs(92, 54)
				.addBox(-1.0F, -16.0F, -3.0F, 2.0F, 16.0F, 9.0F),
			PartPose.offset(0.0F, -0.5F, 59.0F)
		);

		// The propeller pivot sits at the engine's height, and its children use PartPose.ZERO, so
		// zRot spins the blades about the hub centre.
		PartDefinition propeller = frame.addOrReplaceChild(
			"propeller",
			CubeListBuilder.create(),
			PartPose.offset(0.0F, -21.0F, 0.0F)
		);

		propeller.addOrReplaceChild(
			"horizontal",
			CubeListBuilder.create()
				.texOffs(132, 52)
				.addBox(-13.0F, -1.0F, -0.5F, 26.0F, 2.0F, 1.0F),
			PartPose.ZERO
		);
		propeller.addOrReplaceChild(
			"vertical",
			CubeListBuilder.create()
				.texOffs(132, 58)
				.addBox(-1.0F, -13.0F, -0.5F, 2.0F, 26.0F, 1.0F),
			PartPose.ZERO
		);
		propeller.addOrReplaceChild(
			"center",
			CubeListBuilder.create()
				.texOffs(132, 86)
				.addBox(-2.0F, -2.0F, -1.0F, 4.0F, 4.0F, 2.0F),
			PartPose.ZERO
		);

		// Texture offsets above reach down to 188, which fits within this 256 by 256 size; the
		// skin must use the same dimensions.
		return LayerDefinition.create(mesh, 256, 256);
	}

	@Override
	public void setupAnim(BoatRenderState state) {
		// Runs the base setup first so the rotations set below are the ones used for drawing.
		super.setupAnim(state);
		this.aircraft.yRot = -HALF_PI;
		if (state instanceof AircraftRenderState aircraftState) {
			// Pitch and roll arrive in degrees. Pitch is negated, so a pitch of 30 gives an xRot
			// of about -0.524 radians.
			this.airframe.xRot = (float) Math.toRadians(-aircraftState.pitch);
			this.airframe.zRot = (float) Math.toRadians(aircraftState.roll);
			// Spins at 1.8 radians per tick, about 36 radians or 5.7 turns per second at 20 ticks
			// per second, and snaps back to zero when the engine stops.
			this.propeller.zRot = aircraftState.engineRunning ? state.ageInTicks * 1.8F : 0.0F;
		}
	}
}
