/*
 * Lists the block positions of a square patch, 2·radius+1 on a side, centred on an anchor and
 * lying in the plane of a clicked face. basis turns the face and the player's horizontal look into
 * two in-plane axes, and orderedOffsets sorts the grid offsets from the centre outward. The result
 * is an unmodifiable list of immutable positions.
 */
package fr.zalvilio.sanctuary26.sanctuary.gameplay.building;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public final class SanctuaryBuildPlane {
	private SanctuaryBuildPlane() {
	}

	public static List<BlockPos> positions(BlockPos anchor, Direction face, Direction lookDirection, int radius) {
		PlaneBasis basis = basis(face, horizontal(lookDirection));
		List<BlockPos> positions = new ArrayList<>();
		// radius 0 gives just the anchor; a negative radius gives an empty list.
		for (PlaneOffset offset : orderedOffsets(radius)) {
			positions.add(anchor
				.relative(basis.right(), offset.right())
				.relative(basis.forwardOrUp(), offset.forwardOrUp())
				.immutable());
		}
		return List.copyOf(positions);
	}

	static PlaneBasis basis(Direction face, Direction lookDirection) {
		Direction look = horizontal(lookDirection);
		if (face.getAxis() == Direction.Axis.Y) {
			// On a top face, right is the look turned clockwise; on a bottom face it is turned
			// counter-clockwise, so the pattern is mirrored when seen from below.
			Direction right = face == Direction.UP ? look.getClockWise() : look.getCounterClockWise();
			return new PlaneBasis(right, look);
		}

		// On a side face the plane's vertical axis is UP, and right must lie along the face. For
		// example, a NORTH face looked at while facing EAST: clockwise gives SOUTH, which shares
		// the face's Z axis, so right falls back to the look, EAST.
		Direction right = look.getClockWise();
		if (right.getAxis() == face.getAxis()) {
			right = look;
		}
		if (right.getAxis() == face.getAxis()) {
			right = face.getAxis() == Direction.Axis.X ? Direction.SOUTH : Direction.EAST;
		}
		return new PlaneBasis(right, Direction.UP);
	}

	private static Direction horizontal(Direction direction) {
		// A vertical look direction has no horizontal meaning, so SOUTH stands in as a fixed
		// default.
		return direction.getAxis().isHorizontal() ? direction : Direction.SOUTH;
	}

	private static List<PlaneOffset> orderedOffsets(int radius) {
		List<PlaneOffset> offsets = new ArrayList<>();
		for (int forwardOrUp = -radius; forwardOrUp <= radius; forwardOrUp++) {
			for (int right = -radius; right <= radius; right++) {
				offsets.add(new PlaneOffset(right, forwardOrUp));
			}
		}
		// Sort keys: ring distance (max of the two offsets), then Manhattan distance, then larger
		// forwardOrUp first, then smaller |right|, then the negative side first. For radius 1 this
		// gives (0,0), (0,1), (-1,0), (1,0), (0,-1), (-1,1), (1,1), (-1,-1), (1,-1).
		offsets.sort(Comparator
			.comparingInt((PlaneOffset offset) -> Math.max(Math.abs(offset.right()), Math.abs(offset.forwardOrUp())))
			.thenComparingInt(offset -> Math.abs(offset.right()) + Math.abs(offset.forwardOrUp()))
			.thenComparingInt(offset -> -offset.forwardOrUp())
			.thenComparingInt(offset -> Math.abs(offset.right()))
			.thenComparingInt(PlaneOffset::right));
		return offsets;
	}

	record PlaneBasis(Direction right, Direction forwardOrUp) {
	}

	private record PlaneOffset(int right, int forwardOrUp) {
	}
}
