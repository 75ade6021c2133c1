/*
 * Draws the outline of a set of block positions each tick as line gizmos kept on top of the world.
 * outlineSegments removes duplicate positions, keeps only block faces that do not touch another
 * selected block, and groups them by facing direction and by the coordinate of the plane they lie
 * on. Within each plane the unit squares shrink to their boundary by toggling every square's four
 * edges, so shared edges cancel. Each remaining edge maps back to world coordinates, nudged
 * outward along the face normal.
 */
package fr.zalvilio.sanctuary26.sanctuary.client;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.gizmos.Gizmos;
import net.minecraft.world.phys.Vec3;

final class SanctuarySelectionPreviewRenderer {
    /**
     * Each line sits this far off the face it borders, along that face's normal.
     */
    private static final double OUTLINE_OFFSET = 0.003D;
    private static final float OUTLINE_WIDTH = 1.35F;

    private SanctuarySelectionPreviewRenderer() {
    }

    static void collect(Minecraft client, List<BlockPos> selection, int color) {
        // An empty selection or a missing level collects nothing.
        if (selection.isEmpty() || client.level == null) return;

        // The collection closes when the block ends, after every segment has been added to it.
        try (Gizmos.TemporaryCollection ignored = client.collectPerTickGizmos()) {
            for (LineSegment segment : outlineSegments(selection)) {
                Gizmos.line(segment.start(), segment.end(), color, OUTLINE_WIDTH).setAlwaysOnTop();
            }
        }
    }

    private static List<LineSegment> outlineSegments(List<BlockPos> selection) {
        Set<BlockPos> blocks = new HashSet<>();
        for (BlockPos pos : selection) {
            // Immutable copies let equal coordinates collapse in the set, so repeated positions
            // count once.
            blocks.add(pos.immutable());
        }
        Map<Direction, Map<Integer, Set<FaceCell>>> faces = new EnumMap<>(Direction.class);
        for (Direction direction : Direction.values()) {
            faces.put(direction, new HashMap<>());
        }

        for (BlockPos pos : blocks) {
            for (Direction direction : Direction.values()) {
                // A face touching another selected block is interior; two blocks in a row expose
                // 10 of their 12 faces.
                if (blocks.contains(pos.relative(direction))) continue;
                // Faces are keyed by direction first, so an EAST face of x=4 and a WEST face of
                // x=5, both on plane 5, stay in separate groups.
                faces.get(direction)
                        .computeIfAbsent(planeOf(pos, direction), ignored -> new HashSet<>())
                        .add(faceCellOf(pos, direction));
            }
        }

        List<LineSegment> segments = new ArrayList<>();
        for (Direction direction : Direction.values()) {
            for (Map.Entry<Integer, Set<FaceCell>> entry : faces.get(direction).entrySet()) {
                segments.addAll(outlineSegmentsForPlane(direction, entry.getKey(), entry.getValue()));
            }
        }
        return segments;
    }

    private static List<LineSegment> outlineSegmentsForPlane(
            Direction direction,
            int plane,
            Set<FaceCell> cells
    ) {
        Set<FaceEdge> edges = new HashSet<>();
        for (FaceCell cell : cells) {
            // Two cells (0,0) and (1,0) both give the edge (1,0)–(1,1), which cancels and leaves 6
            // unit edges; collinear edges are never merged into longer lines.
            toggle(edges, FaceEdge.of(cell.u(), cell.v(), cell.u() + 1, cell.v()));
            toggle(edges, FaceEdge.of(cell.u() + 1, cell.v(), cell.u() + 1, cell.v() + 1));
            toggle(edges, FaceEdge.of(cell.u() + 1, cell.v() + 1, cell.u(), cell.v() + 1));
            toggle(edges, FaceEdge.of(cell.u(), cell.v() + 1, cell.u(), cell.v()));
        }

        List<LineSegment> segments = new ArrayList<>();
        for (FaceEdge edge : edges) {
            segments.add(new LineSegment(
                    facePoint(direction, plane, edge.u1(), edge.v1()),
                    facePoint(direction, plane, edge.u2(), edge.v2())
            ));
        }
        return segments;
    }

    // Edges shared by two adjacent cells cancel out, leaving only the outer boundary.
    private static void toggle(Set<FaceEdge> edges, FaceEdge edge) {
        // An edge borders at most two cells of one plane, so one add and one remove cancel it
        // fully.
        if (!edges.add(edge)) edges.remove(edge);
    }

    private static int planeOf(BlockPos pos, Direction direction) {
        return switch (direction) {
            case WEST -> pos.getX();
            case EAST -> pos.getX() + 1;
            case DOWN -> pos.getY();
            case UP -> pos.getY() + 1;
            case NORTH -> pos.getZ();
            case SOUTH -> pos.getZ() + 1;
        };
    }

    private static FaceCell faceCellOf(BlockPos pos, Direction direction) {
        return switch (direction) {
            // u and v are the two coordinates other than the face's normal axis, in the same order
            // facePoint reads them back.
            case WEST, EAST -> new FaceCell(pos.getY(), pos.getZ());
            case DOWN, UP -> new FaceCell(pos.getX(), pos.getZ());
            case NORTH, SOUTH -> new FaceCell(pos.getX(), pos.getY());
        };
    }

    private static Vec3 facePoint(Direction direction, int plane, int u, int v) {
        double x = direction.getStepX() * OUTLINE_OFFSET;
        double y = direction.getStepY() * OUTLINE_OFFSET;
        double z = direction.getStepZ() * OUTLINE_OFFSET;
        return switch (direction) {
            // E.g. the EAST face of block (4,2,7) lies on plane 5 with cell (2,7), so its corner
            // (2,7) becomes (5.003, 2, 7).
            case WEST, EAST -> new Vec3(plane + x, u + y, v + z);
            case DOWN, UP -> new Vec3(u + x, plane + y, v + z);
            case NORTH, SOUTH -> new Vec3(u + x, v + y, plane + z);
        };
    }

    private record LineSegment(Vec3 start, Vec3 end) {
    }

    private record FaceCell(int u, int v) {
    }

    private record FaceEdge(int u1, int v1, int u2, int v2) {
        // Orders the endpoints so that an edge equals its reverse.
        private static FaceEdge of(int u1, int v1, int u2, int v2) {
            // Lexicographic order on (u, v), so both directions of an edge produce the same record
            // and toggle can match them.
            if (u1 < u2 || (u1 == u2 && v1 <= v2)) {
                return new FaceEdge(u1, v1, u2, v2);
            }
            return new FaceEdge(u2, v2, u1, v1);
        }
    }
}
