/*
 * Describes and finds a fixed-size portal frame standing upright along the X or Z axis, identified
 * by its axis and its lowest outer corner block. To detect a frame, the code assumes the given
 * block sits in each cell of the 2 by 3 opening in turn and works out a candidate corner from each
 * guess. It then checks every one of the 4 by 5 cells: border cells against a frame predicate and
 * opening cells against an interior predicate. Ignition looks for an empty opening, and re-checks
 * look for one already filled with portal blocks. fill then writes and configures the six interior
 * portal blocks.
 */
package fr.zalvilio.sanctuary26.iliketomoveit.portal;

import fr.zalvilio.sanctuary26.iliketomoveit.block.PortalBlock;
import fr.zalvilio.sanctuary26.iliketomoveit.block.entity.PortalBlockEntity;

import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * origin is the outer corner with the smallest offsets, and local coordinates (horizontal,
 * vertical) run east along X or south along Z, and upward. Offsets 0 and OUTER-1 are border cells,
 * while 1 to INTERIOR are opening cells.
 */
public record PortalFrame(Direction.Axis axis, BlockPos origin) {
    public static final int INTERIOR_WIDTH = 2;
    public static final int INTERIOR_HEIGHT = 3;
    /**
     * Each outer size adds one border block on both sides, which gives 20 cells: 6 in the opening
     * and 14 on the border.
     */
    public static final int OUTER_WIDTH = INTERIOR_WIDTH + 2;
    public static final int OUTER_HEIGHT = INTERIOR_HEIGHT + 2;

    public PortalFrame {
        // Only X or Z is accepted, since the offset helpers map no vertical plane. origin is
        // stored as an immutable copy, so a mutable position passed in cannot later move the
        // frame.
        if (axis != Direction.Axis.X && axis != Direction.Axis.Z) {
            throw new IllegalArgumentException("Portal frame axis must be horizontal");
        }

        origin = origin.immutable();
    }

    /**
     * The opening may hold only air or replaceable blocks, and the X axis is tried before Z.
     */
    public static Optional<PortalFrame> findForIgnition(
        LevelReader level,
        BlockPos interiorPos,
        Predicate<BlockState> framePredicate
    ) {
        return find(
            level,
            interiorPos,
            framePredicate,
            state -> state.isAir() || state.canBeReplaced()
        );
    }

    /**
     * The axis is given here rather than searched for, and every interior cell must already be a
     * PortalBlock.
     */
    public static Optional<PortalFrame> findExisting(
        LevelReader level,
        BlockPos portalPos,
        Direction.Axis axis,
        Predicate<BlockState> framePredicate
    ) {
        return find(
            level,
            portalPos,
            axis,
            framePredicate,
            state -> state.getBlock() instanceof PortalBlock
        );
    }

    /**
     * Rebuilds the frame from its lowest, first-column interior cell by stepping one block back
     * along the axis and one block down. For example, axis X and interiorFeet (10, 64, 5) give
     * origin (9, 63, 5).
     */
    public static PortalFrame around(Direction.Axis axis, BlockPos interiorFeet) {
        return new PortalFrame(axis, offset(interiorFeet, axis, -1, -1));
    }

    public void fill(
        ServerLevel level,
        PortalDefinition definition,
        PortalEndpoint endpoint,
        Block portalBlock
    ) {
        // Every portal block carries the frame's axis. The flags send the change to clients but
        // leave out UPDATE_NEIGHBORS, so surrounding blocks receive no neighbor updates while the
        // opening is filled.
        BlockState state = portalBlock.defaultBlockState()
            .setValue(PortalBlock.AXIS, this.axis);

        for (int horizontal = 1; horizontal <= INTERIOR_WIDTH; horizontal++) {
            for (int vertical = 1; vertical <= INTERIOR_HEIGHT; vertical++) {
                BlockPos pos = this.at(horizontal, vertical);
                level.setBlock(pos, state, Block.UPDATE_CLIENTS | Block.UPDATE_INVISIBLE);

                // Each block entity is tagged with the definition id, the endpoint id and the
                // frame origin. Positions where no PortalBlockEntity exists are skipped.
                if (level.getBlockEntity(pos) instanceof PortalBlockEntity portal) {
                    portal.configure(definition.id(), endpoint.id(), this.origin);
                }
            }
        }
    }

    /**
     * Returns local cell (1, 1), the same lowest, first-column interior cell that around takes as
     * input.
     */
    public BlockPos center() {
        return this.at(1, 1);
    }

    /**
     * Gives the arrival point on the opening's floor. The +2.0 along the axis lands on the shared
     * edge of interior columns 1 and 2, which is the middle of the 2-wide opening. The +0.5 across
     * the axis centres the point in the frame's one-block thickness.
     */
    public Vec3 exitPosition() {
        return switch (this.axis) {
            case X -> new Vec3(this.origin.getX() + 2.0D, this.origin.getY() + 1.0D, this.origin.getZ() + 0.5D);
            case Z -> new Vec3(this.origin.getX() + 0.5D, this.origin.getY() + 1.0D, this.origin.getZ() + 2.0D);
            default -> Vec3.atCenterOf(this.origin);
        };
    }

    public BlockPos at(int horizontal, int vertical) {
        return offset(this.origin, this.axis, horizontal, vertical);
    }

    /**
     * The depth step goes across the frame plane, north for axis X and east for axis Z, to reach
     * cells in front of or behind the opening.
     */
    public BlockPos offset(int horizontal, int vertical, int depth) {
        return switch (this.axis) {
            case X -> this.origin.east(horizontal).north(depth).above(vertical);
            case Z -> this.origin.south(horizontal).east(depth).above(vertical);
            default -> this.origin;
        };
    }

    private static Optional<PortalFrame> find(
        LevelReader level,
        BlockPos interiorPos,
        Predicate<BlockState> framePredicate,
        Predicate<BlockState> interiorPredicate
    ) {
        // X is tried first, so when a position completes frames on both axes, the X frame is
        // returned.
        Optional<PortalFrame> x = find(
            level,
            interiorPos,
            Direction.Axis.X,
            framePredicate,
            interiorPredicate
        );

        if (x.isPresent()) {
            return x;
        }

        return find(
            level,
            interiorPos,
            Direction.Axis.Z,
            framePredicate,
            interiorPredicate
        );
    }

    private static Optional<PortalFrame> find(
        LevelReader level,
        BlockPos interiorPos,
        Direction.Axis axis,
        Predicate<BlockState> framePredicate,
        Predicate<BlockState> interiorPredicate
    ) {
        // For axis X, interiorPos (10, 64, 5) with offsets (2, 3) gives candidate origin (8, 61,
        // 5). Column 1 is scanned bottom to top before column 2, and the first candidate that
        // validates wins.
        for (int horizontalOffset = 1; horizontalOffset <= INTERIOR_WIDTH; horizontalOffset++) {
            for (int verticalOffset = 1; verticalOffset <= INTERIOR_HEIGHT; verticalOffset++) {
                PortalFrame frame = new PortalFrame(
                    axis,
                    offset(
                        interiorPos,
                        axis,
                        -horizontalOffset,
                        -verticalOffset
                    )
                );

                if (frame.isValid(level, framePredicate, interiorPredicate)) {
                    return Optional.of(frame);
                }
            }
        }

        return Optional.empty();
    }

    private boolean isValid(
        LevelReader level,
        Predicate<BlockState> framePredicate,
        Predicate<BlockState> interiorPredicate
    ) {
        // The four corners are read as border cells too, so the frame predicate must accept them.
        // The check stops at the first cell that fails.
        for (int horizontal = 0; horizontal < OUTER_WIDTH; horizontal++) {
            for (int vertical = 0; vertical < OUTER_HEIGHT; vertical++) {
                BlockState state = level.getBlockState(this.at(horizontal, vertical));
                boolean border = horizontal == 0
                    || horizontal == OUTER_WIDTH - 1
                    || vertical == 0
                    || vertical == OUTER_HEIGHT - 1;

                if ((border && !framePredicate.test(state))
                    || (!border && !interiorPredicate.test(state))) {
                    return false;
                }
            }
        }

        return true;
    }

    private static BlockPos offset(
        BlockPos pos,
        Direction.Axis axis,
        int horizontal,
        int vertical
    ) {
        // Maps local offsets from any base position, and a vertical axis throws.
        return switch (axis) {
            case X -> pos.east(horizontal).above(vertical);
            case Z -> pos.south(horizontal).above(vertical);
            default -> throw new IllegalArgumentException("Portal frame axis must be horizontal");
        };
    }
}
