/*
 * Runs one player's bulk block placement over a fixed list of positions and spreads the placements
 * across server ticks. create resolves the allowed rank and gathers targets through
 * SanctuaryBuildSelection, returning null when nothing can be built. The caller then calls refresh
 * on each matching request and tick once per server tick. Each tick rechecks validity, adds to a
 * fractional placement budget and spends each whole unit on one placement. The session ends when
 * validity fails or the list runs out.
 */
package fr.zalvilio.sanctuary26.sanctuary.gameplay.building;

import fr.zalvilio.sanctuary26.sanctuary.gameplay.SanctuaryBulkActionLimits;
import fr.zalvilio.sanctuary26.sanctuary.progression.SanctuaryProgressionService;
import fr.zalvilio.sanctuary26.sanctuary.progression.SanctuaryStat;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

final class SanctuaryBuildingSession {
    /**
     * Requests must keep arriving: once more than 12 game ticks pass since the last refresh, valid
     * fails and the session ends.
     */
    private static final long HEARTBEAT_TIMEOUT_TICKS = 12L;
    /**
     * Fractional rate: in survival the budget only reaches 1.0 on every second tick, so one block
     * is placed every two ticks.
     */
    private static final float SURVIVAL_PLACEMENTS_PER_TICK = 0.5F;
    private static final int CREATIVE_PLACEMENTS_PER_TICK = 32;

    private final ServerPlayer player;
    private final ServerLevel level;
    private final BlockPos origin;
    private final Direction face;
    private final Direction lookDirection;
    private final Vec3 hitOffset;
    private final int rank;
    private final Item expectedItem;
    private final List<BlockPos> selection;

    private long lastHeartbeat;
    private float placementBudget;
    /**
     * Cursor into selection; every position before it has been attempted, whether or not that
     * placement succeeded.
     */
    private int nextIndex;

    private SanctuaryBuildingSession(ServerPlayer player, BlockPos origin, Direction face, Vec3 hitOffset, Direction lookDirection, int rank, List<BlockPos> selection) {
        this.player = player;
        this.level = player.level();
        this.origin = origin.immutable();
        this.face = face;
        this.lookDirection = lookDirection;
        this.hitOffset = hitOffset;
        this.rank = rank;
        // The held item is captured once, and valid ends the session if the player switches to a
        // different item.
        this.expectedItem = player.getMainHandItem().getItem();
        this.selection = selection;
        // Starts the heartbeat window so the first tick is not rejected as timed out.
        refresh();
    }

    static SanctuaryBuildingSession create(ServerPlayer player, BlockPos origin, Direction face, Vec3 hitOffset, int requestedRank) {
        int unlocked = SanctuaryProgressionService.statRank(player, SanctuaryStat.BUILDING);
        int rank = SanctuaryBulkActionLimits.clampRequestedRank(requestedRank, unlocked);
        if (!SanctuaryBulkActionLimits.groupActionUnlocked(rank)) return null;
        // Facing is frozen here, and matches requires the player to still face the same way, so
        // turning makes matches fail.
        Direction lookDirection = player.getDirection();
        List<BlockPos> selection = SanctuaryBuildSelection.collect(player, origin, face, hitOffset, lookDirection, rank);
        return selection.isEmpty() ? null : new SanctuaryBuildingSession(player, origin, face, hitOffset, lookDirection, rank, selection);
    }

    boolean matches(BlockPos requestedOrigin, Direction requestedFace, int requestedRank) {
        int unlocked = SanctuaryProgressionService.statRank(player, SanctuaryStat.BUILDING);
        // The requested rank goes through the same clamp as in create, using the rank unlocked
        // now, so a request above the unlocked rank still matches a session built from that clamp.
        return origin.equals(requestedOrigin) && face == requestedFace && player.getDirection() == lookDirection && rank == SanctuaryBulkActionLimits.clampRequestedRank(requestedRank, unlocked);
    }

    void refresh() { lastHeartbeat = level.getGameTime(); }

    boolean tick() {
        if (!valid()) return false;
        // Example in survival: on tick 1 the budget is 0.5 and nothing is placed, and on tick 2 it
        // reaches 1.0 and one block is placed. In creative 32 is added, so up to 32 placements run
        // in one tick.
        placementBudget += player.isCreative() ? CREATIVE_PLACEMENTS_PER_TICK : SURVIVAL_PLACEMENTS_PER_TICK;
        while (placementBudget >= 1.0F) {
            placementBudget -= 1.0F;
            // A false result here means the list is exhausted, so the session ends even if budget
            // is left over.
            if (!advanceOnce()) return false;
        }
        // True keeps the session alive while unattempted positions remain.
        return nextIndex < selection.size();
    }

    private boolean valid() {
        // The session also ends if the player dies, becomes a spectator, changes level or drops
        // below this building rank, or if SanctuaryBuildSelection.canStart rejects the origin.
        return player.isAlive() && !player.isSpectator() && player.level() == level
                && level.getGameTime() - lastHeartbeat <= HEARTBEAT_TIMEOUT_TICKS
                && SanctuaryProgressionService.statRank(player, SanctuaryStat.BUILDING) >= rank
                && player.getMainHandItem().getItem() == expectedItem
                && SanctuaryBuildSelection.canStart(player, origin);
    }

    private boolean advanceOnce() {
        while (nextIndex < selection.size()) {
            // Failed placements are consumed and never retried. The loop moves on until one
            // succeeds, so one budget unit places at most one block.
            BlockPos target = selection.get(nextIndex++);
            if (SanctuaryBuildSelection.tryPlace(player, origin, face, hitOffset, target, expectedItem)) {
                playPlacementSound(target);
                return true;
            }
        }
        return false;
    }

    private void playPlacementSound(BlockPos target) {
        BlockState state = level.getBlockState(target);
        // If the target is still air, there is no block sound to play.
        if (state.isAir()) return;
        SoundType sound = state.getSoundType();
        // The packet goes only to this player's connection, so only the builder hears it. Volume
        // is averaged toward 1 (0.6 becomes 0.8) and pitch is lowered to 80 percent.
        player.connection.send(new ClientboundSoundPacket(
                Holder.direct(sound.getPlaceSound()),
                SoundSource.BLOCKS,
                target.getX() + 0.5,
                target.getY() + 0.5,
                target.getZ() + 0.5,
                (sound.getVolume() + 1.0F) / 2.0F,
                sound.getPitch() * 0.8F,
                level.getRandom().nextLong()
        ));
    }
}
