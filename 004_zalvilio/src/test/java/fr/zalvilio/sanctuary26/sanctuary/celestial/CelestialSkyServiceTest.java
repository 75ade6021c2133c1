/*
 * Drives the celestial sky service through the same network path a client uses: act sends
 * CelestialActionPayload actions, and each snapshot the server sends back is appended to sent. The
 * last entry of sent is therefore the current view. Tests check stardust charges for drawing,
 * refunds on undo, cancel and contest, and the REVIEW_TICKS vote window.
 */
package fr.zalvilio.sanctuary26.sanctuary.celestial;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.zalvilio.sanctuary26.sanctuary.HostTest;
import fr.zalvilio.sanctuary26.sanctuary.network.CelestialActionPayload;
import fr.zalvilio.sanctuary26.sanctuary.network.CelestialSkySnapshotPayload;
import fr.zalvilio.sanctuary26.sanctuary.progression.SanctuaryProgressionService;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class CelestialSkyServiceTest extends HostTest {
    private final List<CelestialSkySnapshotPayload> sent = new ArrayList<>();

    /**
     * Each test begins by cancelling any leftover draft and discarding its message, since the
     * player and the sky state are shared across tests.
     */
    @BeforeEach
    void listen() {
        ClientPlayNetworking.registerGlobalReceiver(CelestialSkySnapshotPayload.ID, (payload, context) -> sent.add(payload));
        act("cancel", 0, 0, "");
        host.shown();
    }

    private static void act(String action, int target, int node, String value) {
        ClientPlayNetworking.send(new CelestialActionPayload(action, target, node, value));
    }

    private static long stardust() {
        return SanctuaryProgressionService.snapshot(player).stardust();
    }

    @Test
    void drawnConstellationIsProposedPaidAndAcceptedAfterTheVote() {
        SanctuaryProgressionService.setStardust(player, 100);
        act("begin", -1, 0, "");
        act("point", 0, 5, "");
        act("point", 0, 9, "");
        // The link cost is derived from the snapshot's catalogueSeed and nodes 5 and 9. Drawing
        // costs 1 for the first point plus the link; with a link of 3, 100 stardust would drop to
        // 96.
        int link = CelestialGeneratedSky.linkCost(sent.getLast().catalogueSeed(), 5, 9);
        assertEquals(List.of(5, 9), sent.getLast().draft().nodes());
        assertEquals(100 - 1 - link, stardust());
        // Undo removes the last point and refunds its link, leaving only the first point's 1 spent
        // (99).
        act("undo", 0, 0, "");
        assertEquals(99, stardust());
        // Selecting node 9 again re-adds the link, so the finished proposal records 1 + link
        // spent.
        act("select", 0, 9, "");
        act("finish", 0, 0, "Orion");
        assertTrue(host.shown().contains("celestial.proposed"));

        CelestialSkySnapshotPayload proposed = sent.getLast();
        assertNull(proposed.draft());
        CelestialProposal proposal = proposed.proposals().getFirst();
        assertEquals("Orion", proposal.name());
        assertEquals(1 + link, proposal.spent());
        // A player with an open proposal cannot begin another draft and gets proposal_exists.
        act("begin", -1, 0, "");
        assertTrue(host.shown().contains("proposal_exists"));

        // Twenty ticks past REVIEW_TICKS without a contest, the proposal is accepted as a
        // constellation under its own id, and nothing is refunded.
        host.tick((int) CelestialSkyService.REVIEW_TICKS + 20);
        CelestialSkySnapshotPayload resolved = sent.getLast();
        assertTrue(resolved.proposals().isEmpty());
        assertTrue(resolved.constellations().stream().anyMatch(c -> c.id() == proposal.id() && c.name().equals("Orion")));
        assertEquals(100 - 1 - link, stardust());
    }

    @Test
    void refusalsAndRefundsKeepStardustWhole() {
        SanctuaryProgressionService.setStardust(player, 0);
        // At 0 stardust, select is refused with not_enough_stardust and the draft stays empty.
        act("select", 0, 3, "");
        assertTrue(host.shown().contains("not_enough_stardust"));
        assertTrue(sent.getLast().draft().nodes().isEmpty());

        SanctuaryProgressionService.setStardust(player, 50);
        // A one-point draft is refused as too_short. Cancelling then refunds everything back to 50
        // and clears the draft.
        act("point", 0, 3, "");
        act("finish", 0, 0, "Lone");
        assertTrue(host.shown().contains("too_short"));
        act("cancel", 0, 0, "");
        assertEquals(50, stardust());
        assertNull(sent.getLast().draft());

        act("select", 0, 3, "");
        act("point", 0, 4, "");
        act("finish", 0, 0, "Disputed");
        long afterProposal = stardust();
        assertTrue(afterProposal < 50);
        CelestialProposal proposal = sent.getLast().proposals().getFirst();
        // Once contested, the proposal is rejected when the review window ends: stardust returns
        // to exactly 50 and no constellation carries its id.
        act("contest", proposal.id(), 0, "");
        host.tick((int) CelestialSkyService.REVIEW_TICKS + 20);
        assertEquals(50, stardust());
        assertTrue(sent.getLast().constellations().stream().noneMatch(c -> c.id() == proposal.id()));

        // Archiving an id the player does not own (9999) is refused with not_owner, and an unknown
        // action name with invalid_action.
        act("archive", 9999, 0, "");
        assertTrue(host.shown().contains("not_owner"));
        act("dance", 0, 0, "");
        assertTrue(host.shown().contains("invalid_action"));
    }
}
