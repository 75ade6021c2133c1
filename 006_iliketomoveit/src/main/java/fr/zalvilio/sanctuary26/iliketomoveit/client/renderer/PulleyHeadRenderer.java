/*
 * Draws the rope between two connected pulley heads as segmented leash pieces. extractRenderState
 * runs for each head but only fills pieces for the head whose packed position is not greater than
 * its partner's, and only if the partner links back. submit then forwards each piece to the
 * collector. shouldRender keeps a pair visible while the camera is within 256 blocks of either
 * head or their midpoint, and off-screen rendering stays enabled.
 */
package fr.zalvilio.sanctuary26.iliketomoveit.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import fr.zalvilio.sanctuary26.iliketomoveit.block.entity.PulleyHeadBlockEntity;
import fr.zalvilio.sanctuary26.iliketomoveit.client.renderer.state.PulleyHeadRenderState;
import fr.zalvilio.sanctuary26.iliketomoveit.pulley.PulleyHeadController;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Line-only renderer for connected Pulley Heads; of each connected pair, only the head with the
 * lower packed position draws the line.
 */
public final class PulleyHeadRenderer implements BlockEntityRenderer<PulleyHeadBlockEntity, PulleyHeadRenderState> {
	private static final int VIEW_DISTANCE = 256;
	private static final double VIEW_DISTANCE_SQR = (double) VIEW_DISTANCE * VIEW_DISTANCE;

	public PulleyHeadRenderer(BlockEntityRendererProvider.Context ignored) {
	}

	@Override
	public PulleyHeadRenderState createRenderState() {
		return new PulleyHeadRenderState();
	}

	@Override
	public void extractRenderState(
		PulleyHeadBlockEntity pulleyHead,
		PulleyHeadRenderState renderState,
		float partialTick,
		Vec3 cameraPos,
		ModelFeatureRenderer.CrumblingOverlay breakProgress
	) {
		BlockEntityRenderer.super.extractRenderState(pulleyHead, renderState, partialTick, cameraPos, breakProgress);
		// Cleared before any early return, so a head that no longer draws leaves no line from
		// earlier extraction.
		renderState.leashStates = null;
		Level level = pulleyHead.getLevel();
		BlockPos startPos = pulleyHead.getBlockPos();
		BlockPos endPos = pulleyHead.connectedPos().orElse(null);
		// Comparing packed positions picks exactly one head of a pair to build the line; equal
		// positions pass this check.
		if (level == null || endPos == null || startPos.asLong() > endPos.asLong()) {
			return;
		}
		// A one-sided link, or a partner that is not a pulley head, draws nothing.
		if (!(level.getBlockEntity(endPos) instanceof PulleyHeadBlockEntity targetPulley)
			|| !targetPulley.isConnectedTo(startPos)) {
			return;
		}

		// The line offsets are measured from the block's minimum corner.
		Vec3 renderOrigin = new Vec3(startPos.getX(), startPos.getY(), startPos.getZ());
		Vec3 leashStart = PulleyHeadController.attachmentPoint(level, startPos);
		Vec3 leashEnd = PulleyHeadController.attachmentPoint(level, endPos);
		renderState.leashStates = GrapplingLeashRenderUtil.buildSegmentedLeash(
			level,
			renderOrigin,
			leashStart,
			leashEnd
		);
	}

	@Override
	public void submit(
		PulleyHeadRenderState renderState,
		PoseStack poseStack,
		SubmitNodeCollector submitNodeCollector,
		CameraRenderState cameraRenderState
	) {
		// Heads that skipped extraction have no pieces to submit.
		if (renderState.leashStates == null) {
			return;
		}
		for (EntityRenderState.LeashState leashState : renderState.leashStates) {
			submitNodeCollector.submitLeash(poseStack, leashState);
		}
	}

	@Override
	public int getViewDistance() {
		return VIEW_DISTANCE;
	}

	@Override
	public boolean shouldRenderOffScreen() {
		return true;
	}

	@Override
	public boolean shouldRender(PulleyHeadBlockEntity pulleyHead, Vec3 cameraPos) {
		Vec3 start = Vec3.atCenterOf(pulleyHead.getBlockPos());
		// Compares squared distances against 65536 (256 squared), which avoids a square root.
		if (start.distanceToSqr(cameraPos) <= VIEW_DISTANCE_SQR) {
			return true;
		}
		BlockPos endPos = pulleyHead.connectedPos().orElse(null);
		if (endPos == null) {
			return false;
		}
		Vec3 end = Vec3.atCenterOf(endPos);
		// The midpoint covers long ropes that pass near the camera: with heads 400 blocks apart
		// and the camera at the centre, both ends are 200 blocks away but the midpoint is at zero.
		Vec3 midpoint = start.lerp(end, 0.5);
		return end.distanceToSqr(cameraPos) <= VIEW_DISTANCE_SQR
			|| midpoint.distanceToSqr(cameraPos) <= VIEW_DISTANCE_SQR;
	}
}
