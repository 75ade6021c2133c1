package fr.zalvilio.sanctuary26.sanctuary.api.notch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import fr.zalvilio.sanctuary26.sanctuary.HostTest;
import fr.zalvilio.sanctuary26.sanctuary.api.progression.SanctuaryWorldMilestones;
import fr.zalvilio.sanctuary26.sanctuary.data.SanctuaryData;
import fr.zalvilio.sanctuary26.sanctuary.world.SanctuaryDimensions;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.portal.TeleportTransition;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/**
 * Follows one victory recorded in the Alpha dimension, from recording through to save.
 * recordVictory refuses any other level and credits only the listed ids that belong to players on
 * the server. On the first victory it marks the world milestone, adds a player marker and shows a
 * message, and a repeat does none of that. The initial reward can be claimed only after the
 * defeat, then completed, and each succeeds once. Saving writes notch_victory.json in a sanctuary
 * folder holding the participant and both flags.
 */
class SanctuaryNotchMilestoneTest extends HostTest {
    @Test
    void victoryInAlphaCreditsPresentParticipantsAndTracksTheInitialReward() throws IOException {
        ServerLevel alpha = server.getLevel(SanctuaryDimensions.ALPHA);
        // Recording a victory in the overworld throws IllegalArgumentException.
        assertThrows(IllegalArgumentException.class,
                () -> SanctuaryNotchMilestone.recordVictory(overworld, List.of(player.getUUID())));
        // Before any defeat, the initial reward cannot be claimed.
        assertFalse(SanctuaryNotchMilestone.claimInitialReward(server));
        player.teleport(new TeleportTransition(alpha, new Vec3(10.5, 70, 10.5), Vec3.ZERO, 0, 0, entity -> {}));
        // Drains the messages shown so far so that the later check sees only the victory message.
        host.shown();

        SanctuaryNotchMilestone.VictoryResult first =
                SanctuaryNotchMilestone.recordVictory(alpha, List.of(UUID.randomUUID(), player.getUUID()));
        assertTrue(first.newlyDefeated());
        assertEquals(List.of(player.getUUID()), first.participants());
        assertTrue(SanctuaryNotchMilestone.isDefeated(server));
        assertTrue(SanctuaryWorldMilestones.isReached(server, SanctuaryNotchMilestone.NOTCH_DEFEATED));
        assertTrue(SanctuaryData.get(server).player(player.getUUID()).markers().keySet().stream()
                .anyMatch(key -> key.contains("notch_defeated")));
        assertTrue(host.shown().contains("message.sanctuary.notch_defeated"));
        // A repeat victory is not new and shows nothing, as the empty shown() right after
        // confirms.
        assertFalse(SanctuaryNotchMilestone.recordVictory(alpha, List.of(player.getUUID())).newlyDefeated());
        assertEquals("", host.shown());

        // Claim succeeds once, then completion succeeds once; the test runs them in that order.
        assertTrue(SanctuaryNotchMilestone.claimInitialReward(server));
        assertFalse(SanctuaryNotchMilestone.claimInitialReward(server));
        assertTrue(SanctuaryNotchMilestone.completeInitialReward(server));
        assertFalse(SanctuaryNotchMilestone.completeInitialReward(server));
        server.saveAll();
        try (var files = Files.walk(runDir)) {
            // The file is found by its path ending, sanctuary/notch_victory.json, anywhere under
            // the run directory.
            Path saved = files.filter(file -> file.endsWith(Path.of("sanctuary", "notch_victory.json"))).findFirst().orElseThrow();
            JsonObject json = JsonParser.parseString(Files.readString(saved)).getAsJsonObject();
            assertTrue(json.toString().contains(player.getUUID().toString()));
            assertTrue(json.toString().contains("\"notch_defeated\":true"));
            assertTrue(json.toString().contains("\"initial_reward_delivered\":true"));
        }
    }
}
