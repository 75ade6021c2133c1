/*
 * Checks that a joined player is on the team "sc_color_" plus floorMod of the UUID's hash by 12,
 * and that assign leaves a player already on another team where they are. floorMod keeps the index
 * in 0 to 11 even for a negative hash: a hash of -1 gives team 11.
 */
package fr.zalvilio.sanctuary26.sanctuary.gameplay;

import static org.junit.jupiter.api.Assertions.assertEquals;

import fr.zalvilio.sanctuary26.sanctuary.HostTest;

import net.minecraft.world.scores.Scoreboard;

import org.junit.jupiter.api.Test;

class SanctuaryPlayerColorsTest extends HostTest {
    @Test
    void joinedPlayerIsOnTheColourTeamOfItsUuidUnlessOnAnotherTeam() {
        Scoreboard scoreboard = overworld.getScoreboard();
        String expected = "sc_color_" + Math.floorMod(player.getUUID().hashCode(), 12);
        assertEquals(expected, scoreboard.getPlayersTeam(player.getScoreboardName()).getName());

        // Moves the player onto a team named "guild" before calling assign again; the player must
        // stay on it.
        scoreboard.addPlayerToTeam(player.getScoreboardName(), scoreboard.addPlayerTeam("guild"));
        SanctuaryPlayerColors.assign(player);
        assertEquals("guild", scoreboard.getPlayersTeam(player.getScoreboardName()).getName());
    }
}
