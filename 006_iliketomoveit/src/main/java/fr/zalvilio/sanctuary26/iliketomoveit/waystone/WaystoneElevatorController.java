/*
 * Turns crouching and jumping on a waystone into elevator requests, checked for every online
 * player at the end of each server tick. A static map keeps each player's sneaking state,
 * on-ground state and supporting stone from the last tick. tickPlayer compares that record with
 * the current state to detect three cases: a fresh crouch, stepping onto a different stone while
 * already crouching, or leaving the ground upward from a stone. A player's entry is dropped on
 * disconnect, and initialize guards against registering the listeners twice.
 */
package fr.zalvilio.sanctuary26.iliketomoveit.waystone;

import fr.zalvilio.sanctuary26.iliketomoveit.network.WaystoneTeleportation;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public final class WaystoneElevatorController {
    /**
     * Upward speed that a tick must exceed, after the player leaves the ground, for it to count as
     * a jump from the stone.
     */
    private static final double JUMP_VELOCITY_THRESHOLD = 0.08;
    private static final Map<UUID, PlayerState> STATES = new HashMap<>();
    private static boolean initialized;

    private WaystoneElevatorController() {
    }

    public static void initialize() {
        if (initialized) {
            return;
        }
        initialized = true;
        ServerTickEvents.END_SERVER_TICK.register(WaystoneElevatorController::tick);
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> STATES.remove(handler.player.getUUID()));
    }

    private static void tick(MinecraftServer server) {
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            tickPlayer(player);
        }
    }

    private static void tickPlayer(ServerPlayer player) {
        UUID id = player.getUUID();
        PlayerState previous = STATES.get(id);
        BlockPos supportingStone = supportingWaystone(player);
        boolean sneaking = player.isShiftKeyDown();
        boolean onGround = player.onGround();
        if (!player.isPassenger()) {
            // Covers a player who keeps holding sneak while moving onto a different stone, a case
            // that crouchPressed alone would miss.
            boolean enteredWhileCrouching = sneaking && supportingStone != null
                    && (previous == null || !supportingStone.equals(previous.supportingStone()));
            boolean crouchPressed = sneaking && (previous == null || !previous.sneaking());
            if (supportingStone != null && (crouchPressed || enteredWhileCrouching)) {
                WaystoneTeleportation.useElevatorControl(player, supportingStone, false);
            } else if (previous != null
                    && previous.onGround()
                    && !onGround
                    && previous.supportingStone() != null
                    && player.getDeltaMovement().y > JUMP_VELOCITY_THRESHOLD) {
                // A jump uses the stone from the previous tick, because the player has already
                // left it and supportingWaystone may now return null.
                WaystoneTeleportation.useElevatorControl(player, previous.supportingStone(), true);
            }
        }
        // The state is read again after the possible elevator call instead of reusing the values
        // from the start of the tick, so the next tick compares against where the player is now.
        // It is also recorded while the player is riding something.
        STATES.put(id, new PlayerState(player.isShiftKeyDown(), player.onGround(), supportingWaystone(player)));
    }

    private static BlockPos supportingWaystone(ServerPlayer player) {
        ServerLevel level = player.level();
        // Checks the block 0.2 below the feet first, then the block under the feet's own block.
        // For a player at y 64.5 these are y 64 and y 63; at y 65.0 both are y 64.
        BlockPos belowFeet = BlockPos.containing(player.getX(), player.getY() - 0.2D, player.getZ());
        if (WaystoneTeleportation.isWaystone(level, belowFeet)) {
            return belowFeet.immutable();
        }
        BlockPos belowBlockPosition = player.blockPosition().below();
        return WaystoneTeleportation.isWaystone(level, belowBlockPosition)
                ? belowBlockPosition.immutable()
                : null;
    }

    private record PlayerState(boolean sneaking, boolean onGround, BlockPos supportingStone) {
    }
}
