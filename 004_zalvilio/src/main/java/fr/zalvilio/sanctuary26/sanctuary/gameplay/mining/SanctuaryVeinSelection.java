/*
 * Decides which blocks a vein-mining action covers. canStart checks that the player may act on the
 * origin and is looking at it. collect flood-fills from the origin through face-adjacent blocks of
 * the same type, within a cube around it and up to a rank-based count. collectPreview runs the
 * same fill using only world checks. mayBreak lets the session recheck each position just before
 * breaking it.
 */
package fr.zalvilio.sanctuary26.sanctuary.gameplay.mining;

import fr.zalvilio.sanctuary26.sanctuary.gameplay.SanctuaryBulkActionLimits;

import java.util.ArrayDeque;
import java.util.LinkedHashSet;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

public final class SanctuaryVeinSelection {
    private SanctuaryVeinSelection() {}

    static boolean canStart(ServerPlayer player, BlockPos origin) {
        ServerLevel level = player.level();
        // Reach gets one block of slack beyond the player's normal interaction range.
        if (!player.isAlive() || player.isSpectator()
                || !level.isInWorldBounds(origin) || !level.isLoaded(origin)
                || !player.isWithinBlockInteractionRange(origin, 1.0D)
                || !level.mayInteract(player, origin)
                || player.blockActionRestricted(level, origin, player.gameMode.getGameModeForPlayer())) return false;

        // The ray is cast one block past interaction range with fluids ignored, and it must land
        // on the origin itself. The block must not be air or have a block entity, and a negative
        // destroy speed marks it unbreakable.
        BlockState state = level.getBlockState(origin);
        HitResult hit = player.pick(player.blockInteractionRange() + 1.0D, 1.0F, false);
        return hit instanceof BlockHitResult blockHit
                && blockHit.getType() != HitResult.Type.MISS
                && blockHit.getBlockPos().equals(origin)
                && !state.isAir() && !state.hasBlockEntity() && state.getDestroySpeed(level, origin) >= 0.0F;
    }

    static List<BlockPos> collect(ServerPlayer player, BlockPos origin, int rank) {
        if (!canStart(player, origin)) return List.of();
        ServerLevel level = player.level();
        Block targetBlock = level.getBlockState(origin).getBlock();
        int limit = SanctuaryBulkActionLimits.miningBlockLimit(rank);
        LinkedHashSet<BlockPos> selected = new LinkedHashSet<>();
        ArrayDeque<BlockPos> frontier = new ArrayDeque<>();
        // The origin always comes first in the result. The set keeps breadth-first insertion
        // order, so blocks fewer steps from the origin come earlier.
        selected.add(origin.immutable());
        frontier.add(origin.immutable());

        // Breadth-first search over the six face neighbours, stopping as soon as the selected
        // count reaches the rank's limit.
        while (!frontier.isEmpty() && selected.size() < limit) {
            BlockPos current = frontier.removeFirst();
            for (Direction direction : Direction.values()) {
                BlockPos next = current.relative(direction);
                // Skipping already-selected positions also keeps the search from revisiting
                // blocks.
                if (selected.contains(next) || !withinRadius(origin, next) || !matches(player, next, targetBlock)) continue;
                selected.add(next.immutable());
                frontier.addLast(next.immutable());
                if (selected.size() >= limit) break;
            }
        }
        // Returns an unmodifiable copy of the ordered set.
        return List.copyOf(selected);
    }

    public static List<BlockPos> collectPreview(Level level, BlockPos origin, int rank) {
        // A null level or an out-of-bounds or unloaded origin gives an empty list.
        if (level == null || !level.isInWorldBounds(origin) || !level.isLoaded(origin)) return List.of();
        BlockState originState = level.getBlockState(origin);
        // Only the blocks themselves are checked, with no player permissions or line of sight, so
        // the preview can include blocks that collect would leave out.
        if (originState.isAir() || originState.hasBlockEntity() || originState.getDestroySpeed(level, origin) < 0.0F) return List.of();

        Block targetBlock = originState.getBlock();
        int limit = SanctuaryBulkActionLimits.miningBlockLimit(rank);
        LinkedHashSet<BlockPos> selected = new LinkedHashSet<>();
        ArrayDeque<BlockPos> frontier = new ArrayDeque<>();
        selected.add(origin.immutable());
        frontier.add(origin.immutable());
        while (!frontier.isEmpty() && selected.size() < limit) {
            BlockPos current = frontier.removeFirst();
            for (Direction direction : Direction.values()) {
                BlockPos next = current.relative(direction);
                if (selected.contains(next) || !withinRadius(origin, next) || !previewMatches(level, next, targetBlock)) continue;
                selected.add(next.immutable());
                frontier.addLast(next.immutable());
                if (selected.size() >= limit) break;
            }
        }
        return List.copyOf(selected);
    }

    static boolean mayBreak(ServerPlayer player, BlockPos pos, Block targetBlock) {
        // Runs the same test as selection again at break time, because the world may change
        // between selection and breaking.
        return matches(player, pos, targetBlock);
    }

    private static boolean matches(ServerPlayer player, BlockPos pos, Block targetBlock) {
        ServerLevel level = player.level();
        // Rejects positions that are outside the world, unloaded, not interactable for this player
        // or restricted by the player's game mode.
        if (!level.isInWorldBounds(pos) || !level.isLoaded(pos) || !level.mayInteract(player, pos)
                || player.blockActionRestricted(level, pos, player.gameMode.getGameModeForPlayer())) return false;
        BlockState state = level.getBlockState(pos);
        return !state.isAir() && !state.hasBlockEntity() && state.is(targetBlock) && state.getDestroySpeed(level, pos) >= 0.0F;
    }

    private static boolean previewMatches(Level level, BlockPos pos, Block targetBlock) {
        if (!level.isInWorldBounds(pos) || !level.isLoaded(pos)) return false;
        BlockState state = level.getBlockState(pos);
        return !state.isAir() && !state.hasBlockEntity() && state.is(targetBlock) && state.getDestroySpeed(level, pos) >= 0.0F;
    }

    private static boolean withinRadius(BlockPos origin, BlockPos candidate) {
        int radius = SanctuaryBulkActionLimits.MINING_SEARCH_RADIUS;
        // Cube distance: each axis is checked separately. For example, offset (3, -1, 0) passes
        // for any radius of at least 3.
        return Math.abs(candidate.getX() - origin.getX()) <= radius
                && Math.abs(candidate.getY() - origin.getY()) <= radius
                && Math.abs(candidate.getZ() - origin.getZ()) <= radius;
    }
}
