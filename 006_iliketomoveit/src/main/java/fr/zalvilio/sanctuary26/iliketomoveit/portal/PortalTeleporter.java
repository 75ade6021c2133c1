/*
 * Turns an entity's entry into a portal block into a teleport transition, or into null when the
 * trip is refused. The route definition is read from the portal block and the surrounding frame is
 * confirmed. The source frame is then registered in the server-wide saved data. The exit comes
 * from the stored link if it still holds, else from a nearby free endpoint, else from a newly
 * built and filled frame, and the two endpoints are then linked. The arrival point is computed
 * from the source frame's position, the definition's scale and its arrival mode, then moved to
 * nearby safe ground before a frame is built.
 */
package fr.zalvilio.sanctuary26.iliketomoveit.portal;

import fr.zalvilio.sanctuary26.iliketomoveit.ILikeToMoveItMod;
import fr.zalvilio.sanctuary26.iliketomoveit.block.PortalBlock;
import fr.zalvilio.sanctuary26.iliketomoveit.registry.ILikeToMoveItBlocks;
import fr.zalvilio.sanctuary26.sanctuary.api.world.SanctuaryAlphaWorld;
import fr.zalvilio.sanctuary26.sanctuary.world.SanctuaryDimensions;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.portal.TeleportTransition;
import net.minecraft.world.phys.Vec3;

/**
 * Resolves one portal traversal into a {@link TeleportTransition}.
 */
public final class PortalTeleporter {
    /**
     * Largest ring half-width for the surface search; rings 0 to 24 cover at most a 49 by 49 block
     * square of columns.
     */
    private static final int SAFE_SURFACE_RADIUS = 24;
    /**
     * Horizontal reach of the cave search, walked in steps of 2, so each axis tries the offsets
     * -16, -14, up to 16.
     */
    private static final int SAFE_CAVE_RADIUS = 16;
    /**
     * Number of blocks tried both above and below the target height in each cave column.
     */
    private static final int SAFE_CAVE_VERTICAL = 40;

    private PortalTeleporter() {
    }

    /**
     * Callers must treat null as no teleport. A null return comes from an unknown route, no
     * matching frame around the entry, or a missing target level, and only the first and last send
     * the player a message.
     */
    public static TeleportTransition destination(ServerLevel currentLevel, Entity entity, BlockPos entryPos, PortalBlock portalBlock) {
        Optional<PortalDefinition> definitionOptional = portalBlock.definitionId(currentLevel, entryPos).flatMap(PortalDefinitions::get);
        if (definitionOptional.isEmpty()) {
            notifyUnavailable(entity, "message.iliketomoveit.portal.unknown_route");
            return null;
        }

        PortalDefinition definition = definitionOptional.get();
        // Falls back to the X axis when the block state has no AXIS property.
        Direction.Axis axis = currentLevel.getBlockState(entryPos).getOptionalValue(PortalBlock.AXIS).orElse(Direction.Axis.X);
        Optional<PortalFrame> sourceFrameOptional = PortalFrame.findExisting(currentLevel, entryPos, axis, definition::matchesFrame);
        if (sourceFrameOptional.isEmpty()) {
            return null;
        }

        PortalFrame sourceFrame = sourceFrameOptional.get();
        PortalSavedData data = PortalSavedData.get(currentLevel.getServer());
        // This runs before the target level is checked, so the source is registered even when the
        // trip is then refused.
        PortalEndpoint source = data.register(currentLevel, sourceFrame, definition.id());
        ServerLevel targetLevel = currentLevel.getServer().getLevel(definition.targetDimension(currentLevel.getServer(), currentLevel.dimension()));
        if (targetLevel == null) {
            notifyUnavailable(entity, "message.iliketomoveit.portal.destination_unavailable");
            return null;
        }

        // Computed before the link lookup because both the nearby-endpoint search and the
        // new-frame builder need it.
        BlockPos targetCenter = targetCenter(currentLevel, targetLevel, sourceFrame, definition);

        Optional<PortalEndpoint> linked = data.linkedEndpoint(source);
        // A stale link is deactivated only when its chunk is loaded and fails the check; a link
        // into an unloaded chunk is kept and used as is.
        if (linked.isPresent() && !validOrUnloaded(targetLevel, linked.get(), definition)) {
            data.deactivate(linked.get().id());
            linked = Optional.empty();
        }

        PortalEndpoint target;
        if (linked.isPresent()) {
            target = linked.get();
        } else {
            // Reuse a nearby matching portal before building a new one.
            Optional<PortalEndpoint> available = data.availableTarget(source, targetLevel.dimension().identifier().toString(), targetCenter)
                    .filter(endpoint -> validOrUnloaded(targetLevel, endpoint, definition));

            if (available.isPresent()) {
                target = available.get();
            } else {
                PortalFrame targetFrame = createExit(targetLevel, targetCenter, sourceFrame.axis(), definition);
                // The endpoint is registered before the frame is filled because the fill takes the
                // registered endpoint.
                target = data.register(targetLevel, targetFrame, definition.id());
                targetFrame.fill(targetLevel, definition, target, ILikeToMoveItBlocks.PORTAL);
            }

            data.link(source, target);
        }

        // The entity arrives with zero velocity and keeps its yaw and pitch. The transition plays
        // the portal sound and places a portal ticket.
        Vec3 exit = target.frame().exitPosition();
        return new TeleportTransition(
                targetLevel,
                exit,
                Vec3.ZERO,
                entity.getYRot(),
                entity.getXRot(),
                TeleportTransition.PLAY_PORTAL_SOUND.then(TeleportTransition.PLACE_PORTAL_TICKET)
        );
    }

    /**
     * A wrong dimension always fails. An unloaded chunk passes without reading any block, so the
     * check never forces a load. A loaded endpoint must still have a portal block at its center
     * inside a frame that the definition accepts.
     */
    private static boolean validOrUnloaded(ServerLevel level, PortalEndpoint endpoint, PortalDefinition definition) {
        if (!endpoint.dimension().equals(level.dimension().identifier().toString())) {
            return false;
        }
        if (!level.hasChunkAt(endpoint.origin())) {
            return true;
        }

        PortalFrame frame = endpoint.frame();
        BlockState interior = level.getBlockState(frame.center());
        if (!(interior.getBlock() instanceof PortalBlock)) {
            return false;
        }
        return PortalFrame.findExisting(level, frame.center(), frame.axis(), definition::matchesFrame).isPresent();
    }

    /**
     * The Alpha dimension ignores the source position and uses a seed-based arrival point.
     * Otherwise the coordinates are scaled and floored: with scale 0.125, center x 800 gives 100
     * and x -801 gives floor(-100.125) = -101. The height is clamped into the range from min Y + 2
     * to max Y - 7.
     */
    private static BlockPos targetCenter(ServerLevel sourceLevel, ServerLevel targetLevel, PortalFrame sourceFrame, PortalDefinition definition) {
        if (targetLevel.dimension().equals(SanctuaryDimensions.ALPHA)) {
            return SanctuaryAlphaWorld.portalArrival(targetLevel.getSeed());
        }

        double scale = definition.scaleFrom(sourceLevel.dimension());
        int x = Mth.floor(sourceFrame.center().getX() * scale);
        int z = Mth.floor(sourceFrame.center().getZ() * scale);
        int minY = targetLevel.getMinY() + 2;
        int maxY = targetLevel.getMaxY() - 5 - 2;
        int y = switch (definition.arrival()) {
            case MATCHED_Y -> Mth.clamp(sourceFrame.center().getY(), minY, maxY);
            case SURFACE -> Mth.clamp(targetLevel.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z), minY, maxY);
            case FIXED_Y -> Mth.clamp(definition.fixedY(), minY, maxY);
        };
        return new BlockPos(x, y, z);
    }

    private static PortalFrame createExit(ServerLevel level, BlockPos target, Direction.Axis axis, PortalDefinition definition) {
        // When the search finds nothing, the frame is built at the raw target regardless.
        BlockPos safe = definition.arrival() == PortalArrival.SURFACE
                ? findSurface(level, target).orElse(target)
                : findCave(level, target).orElse(target);

        PortalFrame frame = PortalFrame.around(axis, safe);
        buildFrame(level, frame, definition.preferredFrameBlock());
        // Runs after the frame is built. It clears the cells one step in front of and behind the
        // interior, so an exit carved into rock still has open space on both sides.
        clearPocket(level, frame);
        return frame;
    }

    /**
     * The continue skips cells inside the current ring, so each ring checks only its perimeter:
     * radius 0 checks 1 column, radius 1 checks 8, radius 2 checks 16. The first safe column in
     * ring, then dx, then dz order wins.
     */
    private static Optional<BlockPos> findSurface(ServerLevel level, BlockPos target) {
        for (int radius = 0; radius <= SAFE_SURFACE_RADIUS; radius++) {
            for (int dx = -radius; dx <= radius; dx++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    if (Math.abs(dx) != radius && Math.abs(dz) != radius) {
                        continue;
                    }
                    int x = target.getX() + dx;
                    int z = target.getZ() + dz;
                    int y = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
                    BlockPos candidate = new BlockPos(x, y, z);
                    if (safeStanding(level, candidate)) {
                        return Optional.of(candidate);
                    }
                }
            }
        }
        return Optional.empty();
    }

    /**
     * Unlike the surface search, each larger radius rescans inner even offsets; for example,
     * radius 2 retries (0,0). In each column, heights alternate above and below the target, so
     * nearer heights win, and dy 0 tests the target height twice.
     */
    private static Optional<BlockPos> findCave(ServerLevel level, BlockPos target) {
        int minY = level.getMinY() + 2;
        int maxY = level.getMaxY() - 5 - 2;
        for (int radius = 0; radius <= SAFE_CAVE_RADIUS; radius += 2) {
            for (int dx = -radius; dx <= radius; dx += 2) {
                for (int dz = -radius; dz <= radius; dz += 2) {
                    for (int dy = 0; dy <= SAFE_CAVE_VERTICAL; dy++) {
                        int up = target.getY() + dy;
                        int down = target.getY() - dy;
                        if (up <= maxY) {
                            BlockPos candidate = new BlockPos(target.getX() + dx, up, target.getZ() + dz);
                            if (safeStanding(level, candidate)) {
                                return Optional.of(candidate);
                            }
                        }
                        if (down >= minY) {
                            BlockPos candidate = new BlockPos(target.getX() + dx, down, target.getZ() + dz);
                            if (safeStanding(level, candidate)) {
                                return Optional.of(candidate);
                            }
                        }
                    }
                }
            }
        }
        return Optional.empty();
    }

    private static boolean safeStanding(ServerLevel level, BlockPos feet) {
        // This uses the same bounds as targetCenter: feet at or below min Y + 1, or above
        // max Y - 7, are rejected.
        if (feet.getY() <= level.getMinY() + 1 || feet.getY() > level.getMaxY() - 5 - 2) {
            return false;
        }
        BlockState floor = level.getBlockState(feet.below());
        // The floor must be non-air and non-liquid, and the feet cell plus the two cells above
        // must be air or replaceable.
        return !floor.isAir()
                && !floor.liquid()
                && replaceable(level, feet)
                && replaceable(level, feet.above())
                && replaceable(level, feet.above(2));
    }

    private static boolean replaceable(ServerLevel level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        // Air is treated as replaceable even if canBeReplaced would say otherwise.
        return state.isAir() || state.canBeReplaced();
    }

    /**
     * Of the 4 by 5 grid of 20 cells, the 14 on the border, corners included, get the frame block.
     * The 2 by 3 interior is left untouched for the later fill.
     */
    private static void buildFrame(ServerLevel level, PortalFrame frame, Block frameBlock) {
        for (int horizontal = 0; horizontal < 4; horizontal++) {
            for (int vertical = 0; vertical < 5; vertical++) {
                boolean border = horizontal == 0 || horizontal == 3 || vertical == 0 || vertical == 4;
                if (border) {
                    level.setBlockAndUpdate(frame.at(horizontal, vertical), frameBlock.defaultBlockState());
                }
            }
        }
    }

    private static void clearPocket(ServerLevel level, PortalFrame frame) {
        // The 2 by 3 interior cells at depths -1 and +1 give 12 blocks set to air.
        for (int horizontal = 1; horizontal <= 2; horizontal++) {
            for (int vertical = 1; vertical <= 3; vertical++) {
                for (int depth : new int[] {-1, 1}) {
                    level.setBlockAndUpdate(frame.offset(horizontal, vertical, depth), Blocks.AIR.defaultBlockState());
                }
            }
        }
    }

    private static void notifyUnavailable(Entity entity, String key) {
        // Only players see the overlay message, but every refusal is logged at debug level.
        if (entity instanceof ServerPlayer player) {
            player.sendOverlayMessage(Component.translatable(key));
        }
        ILikeToMoveItMod.LOGGER.debug("[{}] Portal transfer refused: {}.", "I Like To Move It", key);
    }
}
