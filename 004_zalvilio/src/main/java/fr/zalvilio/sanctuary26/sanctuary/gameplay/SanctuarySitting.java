package fr.zalvilio.sanctuary26.sanctuary.gameplay;

import fr.zalvilio.sanctuary26.sanctuary.entity.SanctuarySeatEntity;
import fr.zalvilio.sanctuary26.sanctuary.registry.SanctuaryRegistries;

import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;

/**
 * Lets players sit by spawning a seat entity and riding it.
 */
public final class SanctuarySitting {
	private SanctuarySitting() {
	}

	public static void initialize() {
		// Never let a seat entity outlive its rider.
		ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> removeSeat(handler.player));
	}

	/** Sit where you stand. Silently does nothing when prevented (airborne, in a boat, ...). */
	public static void request(ServerPlayer player) {
		if (canSit(player)) {
			sit(player);
		}
	}

	private static boolean canSit(ServerPlayer player) {
		// Sitting requires a living, non-spectator player who is on the ground and not already
		// riding.
		return player.isAlive()
			&& !player.isSpectator()
			&& !player.isPassenger()
			&& player.onGround();
	}

	private static void sit(ServerPlayer player) {
		ServerLevel level = player.level();
		SanctuarySeatEntity seat = SanctuaryRegistries.SEAT.create(level, EntitySpawnReason.TRIGGERED);
		if (seat == null) {
			return;
		}
		// The seat sits at the player's position and takes their yaw, with pitch 0.
		seat.snapTo(player.getX(), player.getY(), player.getZ(), player.getYRot(), 0.0F);
		// If spawning or mounting fails, the seat is discarded so no empty seat is left. Mounting
		// is not tried when spawning fails.
		if (!level.addFreshEntity(seat) || !player.startRiding(seat)) {
			seat.discard();
		}
	}

	/**
	 * Only a seat vehicle is dismounted and removed. Any other vehicle is left alone.
	 */
	private static void removeSeat(ServerPlayer player) {
		Entity vehicle = player.getVehicle();
		if (vehicle instanceof SanctuarySeatEntity seat) {
			player.stopRiding();
			seat.discard();
		}
	}
}
