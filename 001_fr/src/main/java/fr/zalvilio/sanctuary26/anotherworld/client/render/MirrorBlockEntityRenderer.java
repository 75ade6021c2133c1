/*
 * Renders a mirror block entity as a cube of six full-face quads placed just outside the block.
 * extractRenderState runs before submit and fills the per-frame state. A block with a rainbow tint
 * paints every face with that tint. Any other block first has its raycast reflection cache
 * refreshed for the camera and then supplies a color for each face. The state also carries the
 * reflection strength from the client setting. submit picks the render type from the rainbow flag,
 * and renderCube emits four vertices per face. shouldRender culls mirrors beyond 72 blocks.
 */
package fr.zalvilio.sanctuary26.anotherworld.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import fr.zalvilio.sanctuary26.anotherworld.block.entity.MirrorBlockEntity;
import fr.zalvilio.sanctuary26.anotherworld.client.MiroirClientSettings;
import fr.zalvilio.sanctuary26.anotherworld.client.render.state.MirrorRenderState;
import fr.zalvilio.sanctuary26.anotherworld.registry.AnotherWorldBlocks;

import java.util.OptionalInt;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.rendertype.AnotherWorldRenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.Vec3;

public class MirrorBlockEntityRenderer implements BlockEntityRenderer<MirrorBlockEntity, MirrorRenderState> {
	/**
	 * Cached once and iterated everywhere; faceColors is indexed by get3DDataValue, which runs
	 * 0..5.
	 */
	private static final Direction[] FACES = Direction.values();
	private static final int DEFAULT_REFLECTION = 0x9FD4E6;
	private static final int VIEW_DISTANCE = 72;
	/**
	 * Squared so the cull test compares squared distances without a square root: 72 * 72 = 5184.
	 */
	private static final double VIEW_DISTANCE_SQR = VIEW_DISTANCE * VIEW_DISTANCE;
	private static final float MIN = 0.0F;
	private static final float MAX = 1.0F;
	/**
	 * Each face sits 0.006 outside the unit cube, so it does not share a plane with the block's
	 * own faces.
	 */
	private static final float SURFACE_OFFSET = 0.006F;

	public MirrorBlockEntityRenderer(BlockEntityRendererProvider.Context context) {
	}

	@Override
	public MirrorRenderState createRenderState() {
		// Every face is pre-filled with the default color, so a state read before any extraction
		// still has a color for each face.
		MirrorRenderState state = new MirrorRenderState();
		for (Direction face : FACES) {
			state.faceColors[face.get3DDataValue()] = DEFAULT_REFLECTION;
		}
		return state;
	}

	@Override
	public void extractRenderState(MirrorBlockEntity mirror, MirrorRenderState state, float tickProgress, Vec3 cameraPos, ModelFeatureRenderer.CrumblingOverlay crumblingOverlay) {
		BlockEntityRenderer.super.extractRenderState(mirror, state, tickProgress, cameraPos, crumblingOverlay);

		Vec3 center = Vec3.atCenterOf(mirror.getBlockPos());
		double distanceSqr = center.distanceToSqr(cameraPos);
		OptionalInt rainbowTint = AnotherWorldBlocks.rainbowTint(mirror.getBlockState().getBlock());
		state.rainbow = rainbowTint.isPresent();
		state.reflectionStrength = MiroirClientSettings.reflectionStrength();
		// The cache refresh runs only for non-rainbow mirrors that are in a level, and it runs
		// before reflectionColor is read below.
		if (mirror.getLevel() != null && !state.rainbow) {
			mirror.refreshRaycastReflectionCache(mirror.getLevel(), cameraPos, distanceSqr);
		}

		for (Direction face : FACES) {
			// When rainbow is true the tint is present, so the orElse value is never reached.
			state.faceColors[face.get3DDataValue()] = state.rainbow
				? rainbowTint.orElse(0xFFFFFF)
				: mirror.reflectionColor(face);
		}
	}

	@Override
	public void submit(MirrorRenderState state, PoseStack poseStack, SubmitNodeCollector submitNodeCollector, CameraRenderState cameraRenderState) {
		submitNodeCollector.submitCustomGeometry(
			poseStack,
			state.rainbow ? AnotherWorldRenderTypes.RAINBOW_BLOCK : AnotherWorldRenderTypes.MIRROR_SURFACE,
			(pose, consumer) -> renderCube(pose, consumer, state)
		);
	}

	public int getViewDistance() {
		return VIEW_DISTANCE;
	}

	@Override
	public boolean shouldRender(MirrorBlockEntity mirror, Vec3 cameraPos) {
		// Measured from the block center, so a camera exactly 72 blocks away still renders.
		return Vec3.atCenterOf(mirror.getBlockPos()).distanceToSqr(cameraPos) <= VIEW_DISTANCE_SQR;
	}

	private static void renderCube(PoseStack.Pose pose, VertexConsumer consumer, MirrorRenderState state) {
		for (Direction face : FACES) {
			if (state.rainbow) {
				renderRainbowFace(pose, consumer, state, face);
			} else {
				renderMirrorFace(pose, consumer, state, face);
			}
		}
	}

	private static void renderMirrorFace(PoseStack.Pose pose, VertexConsumer consumer, MirrorRenderState state, Direction face) {
		// Alpha runs from 89 at strength 0 (0.35 * 255 = 89.25) to 255 at strength 1; strength 0.5
		// gives round(172.125) = 172. The clamp keeps out-of-range strengths within 0..255.
		int alpha = clamp(Math.round((0.35F + (state.reflectionStrength * 0.65F)) * 255.0F), 0, 255);
		int color = state.faceColors[face.get3DDataValue()];
		// The seed is the face index times 43, giving 0..215; rainbow faces use 73, giving 0..365.
		int seed = face.get3DDataValue() * 43;
		addFaceQuad(consumer, pose, face, MIN, MIN, MAX, MAX, faceNormal(face), color, alpha, seed);
	}

	private static void renderRainbowFace(PoseStack.Pose pose, VertexConsumer consumer, MirrorRenderState state, Direction face) {
		int color = state.faceColors[face.get3DDataValue()];
		int seed = face.get3DDataValue() * 73;
		addFaceQuad(consumer, pose, face, MIN, MIN, MAX, MAX, faceNormal(face), color, 255, seed);
	}

	private static FacetNormal faceNormal(Direction face) {
		Vec3 normal = directionVector(face);
		return new FacetNormal((float) normal.x, (float) normal.y, (float) normal.z);
	}

	private static void addFaceQuad(
		VertexConsumer consumer,
		PoseStack.Pose pose,
		Direction face,
		float u0,
		float v0,
		float u1,
		float v1,
		FacetNormal normal,
		int color,
		int alpha,
		int seed
	) {
		// SOUTH lists its corners in the reverse order of the other faces, which flips that quad's
		// winding; changing either order changes which side of the face is front.
		if (face == Direction.SOUTH) {
			addFaceVertex(consumer, pose, face, u0, v0, normal, color, alpha, seed);
			addFaceVertex(consumer, pose, face, u1, v0, normal, color, alpha, seed);
			addFaceVertex(consumer, pose, face, u1, v1, normal, color, alpha, seed);
			addFaceVertex(consumer, pose, face, u0, v1, normal, color, alpha, seed);
			return;
		}

		addFaceVertex(consumer, pose, face, u0, v1, normal, color, alpha, seed);
		addFaceVertex(consumer, pose, face, u1, v1, normal, color, alpha, seed);
		addFaceVertex(consumer, pose, face, u1, v0, normal, color, alpha, seed);
		addFaceVertex(consumer, pose, face, u0, v0, normal, color, alpha, seed);
	}

	private static void addFaceVertex(
		VertexConsumer consumer,
		PoseStack.Pose pose,
		Direction face,
		float u,
		float v,
		FacetNormal normal,
		int color,
		int alpha,
		int seed
	) {
		// The position comes from x, y and z, which fix one axis at the offset plane and take the
		// other two from u and v. For seed 43, uv2 is 43 * 37 & 0xFF = 55 and 43 * 91 & 0xFF = 73.
		// Light is a fixed packed value, so brightness does not follow the world's light at the
		// block.
		consumer.addVertex(pose, x(face, u, v), y(face, u, v), z(face, u, v))
			.setColor(red(color), green(color), blue(color), alpha)
			.setUv(u, v)
			.setUv1(seed, face.get3DDataValue())
			.setUv2(seed * 37 & 0xFF, seed * 91 & 0xFF)
			.setOverlay(OverlayTexture.NO_OVERLAY)
			.setLight(15728880)
			.setNormal(pose, normal.x(), normal.y(), normal.z());
	}

	/**
	 * EAST is fixed at x = 1.006 and WEST at x = -0.006; all other faces take x from u.
	 */
	private static float x(Direction face, float u, float v) {
		return switch (face) {
			case EAST -> MAX + SURFACE_OFFSET;
			case WEST -> MIN - SURFACE_OFFSET;
			default -> u;
		};
	}

	/**
	 * UP is fixed at y = 1.006 and DOWN at y = -0.006; all other faces take y from v.
	 */
	private static float y(Direction face, float u, float v) {
		return switch (face) {
			case UP -> MAX + SURFACE_OFFSET;
			case DOWN -> MIN - SURFACE_OFFSET;
			default -> v;
		};
	}

	/**
	 * The switch covers all six directions. EAST takes z from u, and WEST mirrors it as 1 - u, so
	 * corner u = 1, v = 0 of EAST is (1.006, 0, 1).
	 */
	private static float z(Direction face, float u, float v) {
		return switch (face) {
			case EAST -> u;
			case WEST -> MAX - u;
			case UP -> v;
			case DOWN -> MAX - v;
			case NORTH -> MIN - SURFACE_OFFSET;
			case SOUTH -> MAX + SURFACE_OFFSET;
		};
	}

	private static Vec3 directionVector(Direction direction) {
		return new Vec3(direction.getStepX(), direction.getStepY(), direction.getStepZ());
	}

	/**
	 * Colors are packed as 0xRRGGBB; for 0x123456, red is 0x12, green is 0x34 and blue is 0x56.
	 * Bits above 23 are dropped.
	 */
	private static int red(int color) {
		return (color >> 16) & 0xFF;
	}

	private static int green(int color) {
		return (color >> 8) & 0xFF;
	}

	private static int blue(int color) {
		return color & 0xFF;
	}

	private static int clamp(int value, int min, int max) {
		return Math.max(min, Math.min(max, value));
	}

	/**
	 * Holds a face's unit step as floats, for example (1, 0, 0) for EAST, and is passed to
	 * setNormal with the pose.
	 */
	private record FacetNormal(float x, float y, float z) {
	}
}
