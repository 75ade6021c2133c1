/*
 * Puts each joining player on one of twelve coloured scoreboard teams, chosen from the player's
 * UUID hash. A player who is already on a team without the prefix is left alone. A colour team is
 * created, coloured and set to allow friendly fire the first time any player lands in it.
 */
package fr.zalvilio.sanctuary26.sanctuary.gameplay;

import java.util.Optional;

import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.Scoreboard;
import net.minecraft.world.scores.TeamColor;

public final class SanctuaryPlayerColors {
	private static final String PREFIX = "sc_color_";
	/**
	 * The palette order fixes which colour each hash index gets. Reordering it moves existing
	 * players to other colours on their next join.
	 */
	private static final TeamColor[] PALETTE = {
		TeamColor.BLUE, TeamColor.GREEN, TeamColor.AQUA, TeamColor.RED,
		TeamColor.LIGHT_PURPLE, TeamColor.YELLOW, TeamColor.GOLD, TeamColor.DARK_AQUA,
		TeamColor.DARK_GREEN, TeamColor.DARK_PURPLE, TeamColor.DARK_RED, TeamColor.WHITE
	};

	/**
	 * Guards against registering the join listener twice when initialize is called again.
	 */
	private static boolean initialized;

	private SanctuaryPlayerColors() {
	}

	public static void initialize() {
		if (initialized) {
			return;
		}
		initialized = true;
		ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> assign(handler.player));
	}

	public static void assign(ServerPlayer player) {
		Scoreboard scoreboard = player.level().getScoreboard();
		String scoreName = player.getScoreboardName();
		PlayerTeam current = scoreboard.getPlayersTeam(scoreName);
		// A player already on a colour team is reassigned. This gives the same team each time,
		// because the index depends only on the UUID.
		if (current != null && !current.getName().startsWith(PREFIX)) {
			return; // Players already in another team keep it.
		}
		// floorMod keeps the index in 0..11 even for negative hashes; for example, a hash of -5
		// gives 7, so the team is "sc_color_7" with DARK_AQUA.
		int index = Math.floorMod(player.getUUID().hashCode(), PALETTE.length);
		String teamName = PREFIX + index;
		PlayerTeam team = scoreboard.getPlayerTeam(teamName);
		if (team == null) {
			team = scoreboard.addPlayerTeam(teamName);
			team.setColor(java.util.Optional.of(PALETTE[index]));
			// Sharing a colour must not stop players from hurting each other, so friendly fire
			// stays on.
			team.setAllowFriendlyFire(true);
		}
		scoreboard.addPlayerToTeam(scoreName, team);
	}
}
