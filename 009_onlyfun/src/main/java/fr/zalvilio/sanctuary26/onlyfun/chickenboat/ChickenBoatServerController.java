/*
 * Turns the lift flag sent by each player into boat lift on the server, once per tick. The payload
 * receiver stores the latest flag per player and resets its age. The end-of-tick handler checks
 * each online player's boat with validBoat and calls applyChickenLift with the flag only while it
 * is at most INPUT_TIMEOUT_TICKS old, then ages it by one. Stored state is dropped whenever the
 * player is not in a valid boat.
 */
package fr.zalvilio.sanctuary26.onlyfun.chickenboat;

import fr.zalvilio.sanctuary26.iliketomoveit.physics.VehicleFlightPhysics;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.vehicle.boat.AbstractBoat;

public final class ChickenBoatServerController {
	/**
	 * Worked: an update sets the age to 0, and ticks that see an age of 0 through 5 still lift, so
	 * lift lasts six ticks after the last packet and then goes false.
	 */
	private static final int INPUT_TIMEOUT_TICKS = 5;

	/**
	 * Keyed by player UUID; one entry per player, written by the receiver and read and aged by
	 * tick.
	 */
	private static final Map<UUID, ControlState> CONTROL_STATES = new HashMap<>();

	private ChickenBoatServerController() {
	}

	public static void register() {
		ServerPlayNetworking.registerGlobalReceiver(
			ChickenBoatControlPayload.ID,
			(payload, context) -> updateControls(context.player(), payload)
		);
		ServerTickEvents.END_SERVER_TICK.register(ChickenBoatServerController::tick);
	}

	private static void updateControls(ServerPlayer player, ChickenBoatControlPayload payload) {
		// Packets from players not in a valid boat are discarded and their state cleared, so a
		// later boarding starts with no stale lift.
		AbstractBoat boat = validBoat(player);
		if (boat == null) {
			CONTROL_STATES.remove(player.getUUID());
			return;
		}

		CONTROL_STATES.computeIfAbsent(player.getUUID(), ignored -> new ControlState()).update(payload.up());
	}

	private static void tick(MinecraftServer server) {
		for (ServerPlayer player : server.getPlayerList().getPlayers()) {
			AbstractBoat boat = validBoat(player);
			if (boat == null) {
				CONTROL_STATES.remove(player.getUUID());
				continue;
			}

			// With no state, lift is still applied with false rather than skipped.
			ControlState state = CONTROL_STATES.get(player.getUUID());
			// Lift input expires if the client stops sending updates
			boolean currentLift = state != null && state.ticksSinceUpdate <= INPUT_TIMEOUT_TICKS && state.up;
			VehicleFlightPhysics.applyChickenLift(boat, currentLift);

			// Aged after use, so a fresh update counts as age 0 in the tick it arrives.
			if (state != null) {
				state.ticksSinceUpdate++;
			}
		}
	}

	/**
	 * Returns the boat only if it shares the player's level, is alive, still carries the player
	 * and carries a living chicken; otherwise null.
	 */
	private static AbstractBoat validBoat(ServerPlayer player) {
		Entity vehicle = player.getVehicle();
		if (!(vehicle instanceof AbstractBoat boat)
			|| boat.level() != player.level()
			|| !boat.isAlive()
			|| !boat.hasPassenger(player)
			|| !ChickenBoatUtil.hasChickenPassenger(boat)) {
			return null;
		}

		return boat;
	}

	/**
	 * Mutable per-player record: the last flag and how many ticks have passed since it arrived.
	 */
	private static final class ControlState {
		private boolean up;
		private int ticksSinceUpdate;

		private void update(boolean up) {
			this.up = up;
			this.ticksSinceUpdate = 0;
		}
	}
}
