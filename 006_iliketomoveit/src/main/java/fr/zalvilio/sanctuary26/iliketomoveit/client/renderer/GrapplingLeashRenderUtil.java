/*
 * Splits a straight line into consecutive leash pieces no longer than 8 blocks, capped at 64
 * pieces. Each piece carries its own absolute ends, an offset from a caller-chosen render origin,
 * and block and sky light sampled at its two ends.
 */
package fr.zalvilio.sanctuary26.iliketomoveit.client.renderer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.entity.state.EntityRenderState.LeashState;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.phys.Vec3;

/**
 * Helpers for rendering long fishing-line style leashes from custom render states.
 */
public final class GrapplingLeashRenderUtil {
	private static final double MAX_LEASH_SEGMENT_LENGTH = 8.0;
	private static final int MAX_LEASH_SEGMENTS = 64;

	private GrapplingLeashRenderUtil() {
	}

	/**
	 * Splits the line into straight segments whose offsets are relative to {@code renderOrigin}.
	 */
	public static List<LeashState> buildSegmentedLeash(Level level, Vec3 renderOrigin, Vec3 leashStart, Vec3 leashEnd) {
		double length = leashStart.distanceTo(leashEnd);
		// A 20-block line gives ceil(2.5), which is 3 pieces of about 6.67 blocks. A zero-length
		// line still yields 1 piece. Past 512 blocks the cap of 64 makes pieces longer than 8.
		int segmentCount = Math.clamp((int) Math.ceil(length / MAX_LEASH_SEGMENT_LENGTH), 1, MAX_LEASH_SEGMENTS);
		List<LeashState> leashStates = new ArrayList<>(segmentCount);
		for (int i = 0; i < segmentCount; i++) {
			// Fractions i/n and (i+1)/n let each piece end exactly where the next begins, with no
			// gaps.
			Vec3 segmentStart = leashStart.lerp(leashEnd, (double) i / segmentCount);
			Vec3 segmentEnd = leashStart.lerp(leashEnd, (double) (i + 1) / segmentCount);

			LeashState leashState = new LeashState();
			// The offset is relative to renderOrigin, while start and end remain world
			// coordinates.
			leashState.offset = segmentStart.subtract(renderOrigin);
			leashState.start = segmentStart;
			leashState.end = segmentEnd;
			// Pieces are drawn taut, with no sag.
			leashState.slack = false;
			fillLight(level, leashState, segmentStart, segmentEnd);
			leashStates.add(leashState);
		}
		return leashStates;
	}

	private static void fillLight(Level level, LeashState leashState, Vec3 leashStart, Vec3 leashEnd) {
		// Light is read from the block containing each endpoint.
		BlockPos start = BlockPos.containing(leashStart);
		BlockPos end = BlockPos.containing(leashEnd);
		leashState.startBlockLight = level.getBrightness(LightLayer.BLOCK, start);
		leashState.endBlockLight = level.getBrightness(LightLayer.BLOCK, end);
		leashState.startSkyLight = level.getBrightness(LightLayer.SKY, start);
		leashState.endSkyLight = level.getBrightness(LightLayer.SKY, end);
	}
}
