/*
 * Draws the grappling hook as its item sprite, plus a straight segmented line from just above the
 * hook to the owner's rod tip. extractRenderState finds that tip through getRodTipPosition. For
 * the local player in first person it projects a point on the camera near plane. For other players
 * it estimates the hand from body yaw, scale and crouching. For non-player owners it uses their
 * rope hold position. The line is split by GrapplingLeashRenderUtil, with offsets relative to the
 * hook position.
 */
package fr.zalvilio.sanctuary26.iliketomoveit.client.renderer;

import fr.zalvilio.sanctuary26.iliketomoveit.entity.GrapplingHookEntity;
import fr.zalvilio.sanctuary26.iliketomoveit.registry.ILikeToMoveItItems;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.ThrownItemRenderer;
import net.minecraft.client.renderer.entity.state.ThrownItemRenderState;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * Renders the hook as a thrown item, with a fishing-line style leash back to its owner.
 */
public class GrapplingHookRenderer extends ThrownItemRenderer<GrapplingHookEntity> {
	private static final Vec3 HOOK_LEASH_OFFSET = new Vec3(0.0, 0.04, 0.0);

	public GrapplingHookRenderer(EntityRendererProvider.Context context) {
		// Draws the item at 0.9 scale without full-bright lighting.
		super(context, 0.9F, false);
		this.shadowRadius = 0.08F;
	}

	@Override
	public void extractRenderState(GrapplingHookEntity grapplingHook, ThrownItemRenderState renderState, float partialTicks) {
		super.extractRenderState(grapplingHook, renderState, partialTicks);

		Entity owner = grapplingHook.getOwner();
		// Clears any line from earlier extraction, so a hook without an owner draws only its
		// sprite.
		if (owner == null) {
			renderState.leashStates = null;
			return;
		}

		// The interpolated hook position is the render origin that the leash offsets are measured
		// from.
		Vec3 hookPosition = grapplingHook.getPosition(partialTicks);
		Vec3 leashStart = hookPosition.add(HOOK_LEASH_OFFSET);
		Vec3 leashEnd = this.getRodTipPosition(owner, partialTicks);
		renderState.leashStates = GrapplingLeashRenderUtil.buildSegmentedLeash(
			grapplingHook.level(),
			hookPosition,
			leashStart,
			leashEnd
		);
	}

	@Override
	protected boolean affectedByCulling(GrapplingHookEntity grapplingHook) {
		return false;
	}

	private Vec3 getRodTipPosition(Entity owner, float partialTicks) {
		if (owner instanceof Player player) {
			float attackAnim = player.getAttackAnim(partialTicks);
			// swing is 0 at the start and end of the attack animation and peaks at 1 when
			// attackAnim is 0.25, since sqrt gives 0.5 and sin(pi/2) is 1.
			float swing = Mth.sin(Mth.sqrt(attackAnim) * Mth.PI);
			return this.getPlayerRodTipPosition(player, swing, partialTicks);
		}
		return owner.getRopeHoldPosition(partialTicks);
	}

	private Vec3 getPlayerRodTipPosition(Player player, float swing, float partialTicks) {
		int armSide = getHoldingArm(player) == HumanoidArm.RIGHT ? 1 : -1;
		Minecraft minecraft = Minecraft.getInstance();
		// The first-person view needs the tip in camera space, because the held rod is drawn
		// relative to the camera rather than the body.
		if (this.entityRenderDispatcher.options.getCameraType().isFirstPerson() && player == minecraft.player) {
			float fov = this.entityRenderDispatcher.options.fov().get();
			// At a field of view of 70 the near-plane point is scaled by about 13.7; narrower
			// views scale it further.
			double fovScale = 960.0 / fov;
			Vec3 rodTipOffset = this.entityRenderDispatcher.camera.getNearPlane(fov)
				.getPointOnPlane(armSide * 0.525F, -0.1F)
				.scale(fovScale)
				.yRot(swing * 0.5F)
				.xRot(-swing * 0.7F);
			return player.getEyePosition(partialTicks).add(rodTipOffset);
		}

		// Interpolated body yaw in radians; the offsets below rotate with the body, not the head.
		float bodyRot = Mth.lerp(partialTicks, player.yBodyRotO, player.yBodyRot) * (Mth.PI / 180.0F);
		double sin = Mth.sin((double) bodyRot);
		double cos = Mth.cos((double) bodyRot);
		double sideOffset = armSide * 0.35 * player.getScale();
		double forwardOffset = 0.8 * player.getScale();
		double crouchOffset = player.isCrouching() ? -0.1875 : 0.0;
		// With a yaw of 0, the right arm and scale 1, the tip lands at the eyes plus (-0.35,
		// -0.45, 0.8); crouching lowers it by a further 0.1875.
		return player.getEyePosition(partialTicks)
			.add(-cos * sideOffset - sin * forwardOffset, crouchOffset - 0.45 * player.getScale(), -sin * sideOffset + cos * forwardOffset);
	}

	private static HumanoidArm getHoldingArm(Player player) {
		// The arm holding either rod in the main hand is the main arm; in every other case the off
		// hand's arm is assumed.
		if (player.getMainHandItem().is(ILikeToMoveItItems.GRAPPLING_ROD)
			|| player.getMainHandItem().is(ILikeToMoveItItems.LEGACY_SPIDERMAN_GRAPPLING_ROD)) {
			return player.getMainArm();
		}
		return player.getMainArm().getOpposite();
	}
}
