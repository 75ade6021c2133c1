/*
 * Keeps at most one building session per player, keyed by UUID, and drives sessions from client
 * control payloads and from tick. A payload that is inactive or has an invalid hit offset ends the
 * player's session. A payload matching the current origin, face and rank refreshes it; anything
 * else replaces it with a new session. tick drops each session whose own tick returns false.
 */
package fr.zalvilio.sanctuary26.sanctuary.gameplay.building;

import fr.zalvilio.sanctuary26.sanctuary.network.BuildControlPayload;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

public final class SanctuaryBuildingManager {
	private static final Map<UUID, SanctuaryBuildingSession> SESSIONS = new HashMap<>();

	private SanctuaryBuildingManager() {
	}

	public static void handle(ServerPlayer player, BuildControlPayload payload) {
		if (!payload.active()) {
			stop(player.getUUID());
			return;
		}
		if (!payload.hasValidHitOffset()) {
			stop(player.getUUID());
			return;
		}

		SanctuaryBuildingSession current = SESSIONS.get(player.getUUID());
		// Same origin, face and requested rank means the same build, so only its refresh is
		// triggered.
		if (current != null && current.matches(payload.origin(), payload.face(), payload.requestedRank())) {
			current.refresh();
			return;
		}

		// The old session is removed before a new one is created, so a failed creation (null)
		// leaves the player with no session at all.
		stop(player.getUUID());
		SanctuaryBuildingSession next = SanctuaryBuildingSession.create(
			player,
			payload.origin(),
			payload.face(),
			new Vec3(payload.hitX(), payload.hitY(), payload.hitZ()),
			payload.requestedRank()
		);
		if (next != null) {
			SESSIONS.put(player.getUUID(), next);
		}
	}

	public static void tick() {
		Iterator<SanctuaryBuildingSession> sessions = SESSIONS.values().iterator();
		while (sessions.hasNext()) {
			// Removal goes through the iterator, so ended sessions can be dropped during
			// iteration.
			if (!sessions.next().tick()) {
				sessions.remove();
			}
		}
	}

	public static void stop(UUID playerId) {
		SESSIONS.remove(playerId);
	}
}
