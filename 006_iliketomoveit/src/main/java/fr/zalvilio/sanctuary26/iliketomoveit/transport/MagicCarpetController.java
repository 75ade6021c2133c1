/*
 * Each server tick, a non-spectator player holding a Magic Carpet or legacy totem in either hand
 * gets a 3x3 glass platform kept under their feet, and any other online player's platform is taken
 * down. One static ledger records each owner's dimension and the exact positions this code placed
 * or kept. Removal consults it so that blocks another owner still tracks are left alone.
 * Disconnects, owners missing from the player list and server shutdown all go through the same
 * removal.
 */
package fr.zalvilio.sanctuary26.iliketomoveit.transport;

import fr.zalvilio.sanctuary26.iliketomoveit.ILikeToMoveItMod;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Applies server-side Magic Carpet behavior: a temporary platform under players holding the item.
 */
public final class MagicCarpetController {
    /**
     * Half-width of the square platform: offsets -1..1 on x and z give nine blocks.
     */
    private static final int RADIUS = 1;
    private static final Block CARPET_BLOCK = Blocks.GLASS;
    private static final BlockState CARPET_STATE = CARPET_BLOCK.defaultBlockState();
    /**
     * Shared by all players; entries leave on deactivation, disconnect or dimension change, and
     * are all cleared on server stop.
     */
    private static final MagicCarpetLedger ACTIVE_CARPETS = new MagicCarpetLedger();

    private MagicCarpetController() {
    }

    public static void register() {
        ServerTickEvents.END_SERVER_TICK.register(MagicCarpetController::tick);
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) ->
                deactivate(server, handler.player.getUUID(), false)
        );
        ServerLifecycleEvents.SERVER_STOPPING.register(MagicCarpetController::reset);
    }

    /**
     * Collects online ids while updating each player, then removes ledger owners absent from that
     * set, covering owners the disconnect handler did not clear.
     */
    private static void tick(MinecraftServer server) {
        Set<UUID> connected = new HashSet<>();

        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            UUID id = player.getUUID();
            connected.add(id);

            boolean active = !player.isSpectator()
                    && (isMagicCarpet(player.getMainHandItem()) || isMagicCarpet(player.getOffhandItem()));

            if (active) {
                // Only the first active tick records an empty entry and shows the enabled message;
                // later ticks skip this because the owner is already tracked.
                if (!ACTIVE_CARPETS.contains(id)) {
                    ACTIVE_CARPETS.track(id, player.level().dimension(), Set.of());
                    player.sendOverlayMessage(Component.translatable("message.iliketomoveit.magic_carpet.enabled"));
                }
                updateCarpet(id, player);
            } else {
                deactivate(server, id, true);
            }
        }

        // owners() returns a copy, so removing entries inside this loop does not disturb the
        // iteration.
        for (UUID owner : ACTIVE_CARPETS.owners()) {
            if (!connected.contains(owner)) {
                MagicCarpetLedger.State state = ACTIVE_CARPETS.remove(owner);
                if (state != null) {
                    removePositions(server, owner, state, state.positions());
                }
            }
        }
    }

    private static boolean isMagicCarpet(ItemStack stack) {
        return MagicCarpetMigration.isAnyCarpet(stack);
    }

    /**
     * Clears stale positions first, then fills air in the target square, and finally replaces the
     * ledger entry with exactly what was placed or kept.
     */
    private static void updateCarpet(UUID owner, ServerPlayer player) {
        ServerLevel level = player.level();
        MagicCarpetLedger.State previous = ACTIVE_CARPETS.state(owner, level.dimension());
        // Crouching places the platform one block lower so the player can descend.
        Set<BlockPos> target = carpetPositions(player.blockPosition().below(player.isCrouching() ? 2 : 1));

        // After a dimension change the old positions belong to another level, so all are cleared
        // there and the state restarts empty here.
        if (!previous.dimension().equals(level.dimension())) {
            removePositions(level.getServer(), owner, previous, previous.positions());
            ACTIVE_CARPETS.remove(owner);
            previous = ACTIVE_CARPETS.state(owner, level.dimension());
        } else {
            // Same dimension: only positions outside the new square are removed, so a standing
            // player's platform stays in place.
            Set<BlockPos> stale = new HashSet<>(previous.positions());
            stale.removeAll(target);
            removePositions(level.getServer(), owner, previous, stale);
        }

        Set<BlockPos> placed = new HashSet<>();
        for (BlockPos pos : target) {
            BlockState current = level.getBlockState(pos);
            // Glass counts as part of the platform only if this owner or another active owner
            // tracks it, so glass already standing in the square is never adopted.
            boolean tracked = previous.positions().contains(pos)
                    || isTrackedByAnother(owner, level.dimension(), pos);
            if (current.isAir()) {
                level.setBlock(pos, CARPET_STATE, Block.UPDATE_ALL);
                placed.add(pos);
            } else if (current.getBlock() == CARPET_BLOCK && tracked) {
                placed.add(pos);
            }
        }

        ACTIVE_CARPETS.track(owner, level.dimension(), placed);
        // Runs on every update, so fall distance built up before landing does not carry over.
        player.resetFallDistance();
    }

    private static Set<BlockPos> carpetPositions(BlockPos center) {
        Set<BlockPos> positions = new HashSet<>();
        for (int x = -RADIUS; x <= RADIUS; x++) {
            for (int z = -RADIUS; z <= RADIUS; z++) {
                positions.add(center.offset(x, 0, z).immutable());
            }
        }
        return positions;
    }

    /**
     * Returns early for players without an entry, so calling it each tick for idle players is
     * cheap; the disconnect handler passes notify as false.
     */
    private static void deactivate(MinecraftServer server, UUID owner, boolean notify) {
        MagicCarpetLedger.State state = ACTIVE_CARPETS.remove(owner);
        if (state == null) {
            return;
        }

        removePositions(server, owner, state, state.positions());
        ServerPlayer player = server.getPlayerList().getPlayer(owner);
        if (notify && player != null) {
            player.sendOverlayMessage(Component.translatable("message.iliketomoveit.magic_carpet.disabled"));
        }
    }

    /**
     * Resolves the level from the state's recorded dimension, not the player's current one; if the
     * server returns no level, nothing is removed.
     */
    private static void removePositions(
            MinecraftServer server,
            UUID owner,
            MagicCarpetLedger.State state,
            Set<BlockPos> positions
    ) {
        ServerLevel level = server.getLevel(state.dimension());
        if (level == null) {
            return;
        }

        // A block is cleared only if no other owner tracks it and it is still glass, so blocks
        // replaced since placement survive.
        for (BlockPos pos : positions) {
            if (!isTrackedByAnother(owner, state.dimension(), pos)
                    && level.getBlockState(pos).getBlock() == CARPET_BLOCK) {
                level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
            }
        }
    }

    private static boolean isTrackedByAnother(UUID owner, ResourceKey<Level> dimension, BlockPos pos) {
        return ACTIVE_CARPETS.trackedByAnother(owner, dimension, pos);
    }

    /**
     * Draining first leaves the ledger empty, so isTrackedByAnother finds no other owner and every
     * tracked glass position is cleared.
     */
    private static void reset(MinecraftServer server) {
        Map<UUID, MagicCarpetLedger.State> copy = ACTIVE_CARPETS.drain();
        copy.forEach((owner, state) -> removePositions(server, owner, state, state.positions()));
        ILikeToMoveItMod.LOGGER.debug("Magic Carpet temporary platforms cleaned.");
    }
}
