/*
 * Sends commands through the host as the joined operator player and checks only the start of each
 * reply: both status reports at full rights, then the refusal text once the player's op level
 * drops below two.
 */
package fr.zalvilio.sanctuary26.sanctuary;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class SanctuaryCommandsTest extends HostTest {
    @Test
    void statusCommandsPrintTheirReportsToAnOperator() {
        assertTrue(host.command("/backroom status").startsWith("Backroom: 0 lost stacks"));
        assertTrue(host.command("/blackmarket status").startsWith("Black Market: 0 listings"));
    }

    @Test
    void playerBelowOpLevelTwoIsRefused() {
        server.getPlayerList().op(player, 1);
        try {
            assertTrue(host.command("/backroom status").startsWith("Unknown or incomplete command"));
            assertTrue(host.command("/blackmarket quest status").startsWith("Unknown or incomplete command"));
        } finally {
            // Done in finally so that a failed assertion still returns the shared player to level
            // 4 for the other tests in this class.
            server.getPlayerList().op(player, 4);
        }
    }
}
