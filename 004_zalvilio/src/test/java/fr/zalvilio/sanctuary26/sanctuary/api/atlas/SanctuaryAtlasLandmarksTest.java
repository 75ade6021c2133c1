/*
 * Checks atlas landmark bookkeeping by reading the player's progression snapshot. The landmarks
 * helper filters that snapshot by type, so each assertion sees what the service recorded for the
 * shared player. One test places blocks around the player and lets the periodic scan run. The
 * other places manual markers directly and checks which types, heights and spacings are accepted.
 */
package fr.zalvilio.sanctuary26.sanctuary.api.atlas;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.zalvilio.sanctuary26.sanctuary.HostTest;
import fr.zalvilio.sanctuary26.sanctuary.progression.SanctuaryProgressionService;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

class SanctuaryAtlasLandmarksTest extends HostTest {
    private static List<AtlasLandmark> landmarks(String type) {
        return SanctuaryProgressionService.snapshot(player).atlasLandmarks().stream()
                .filter(landmark -> landmark.type().equals(type)).toList();
    }

    @Test
    void scanEveryFortyTicksRecordsNearbyChestsAndPortalsOnce() {
        // The player stands at 500.5, 70, 500.5. The assertions expect only the first chest and
        // the portal to be recorded, so the other two chests mark positions the scan must skip.
        player.snapTo(500.5, 70, 500.5, 0, 0);
        BlockPos chest = new BlockPos(503, 69, 498);
        overworld.setBlockAndUpdate(chest, Blocks.CHEST.defaultBlockState());
        overworld.setBlockAndUpdate(new BlockPos(506, 70, 498), Blocks.CHEST.defaultBlockState());
        overworld.setBlockAndUpdate(new BlockPos(500, 74, 507), Blocks.NETHER_PORTAL.defaultBlockState());
        overworld.setBlockAndUpdate(new BlockPos(500, 70, 508), Blocks.CHEST.defaultBlockState());
        // Forty ticks allow one scan. The second 40-tick run below checks that the same chest is
        // not recorded again.
        host.tick(40);

        assertEquals(List.of(chest), landmarks("chest").stream().map(AtlasLandmark::pos).toList());
        assertEquals(new BlockPos(500, 74, 507), landmarks("portal").getFirst().pos());
        assertEquals("minecraft:overworld", landmarks("portal").getFirst().dimension());
        host.tick(40);
        assertEquals(1, landmarks("chest").size());
    }

    @Test
    void manualMarkersAcceptOnlyHomeAndTreeInBuildHeightAndApart() {
        host.shown();
        // The type is matched regardless of case: "HOME" is accepted and is later listed under
        // "home".
        assertTrue(SanctuaryAtlasLandmarks.placeManual(player, "HOME", new BlockPos(-300, 64, -300)));
        assertTrue(host.shown().contains("message.sanctuary.atlas.landmark.added"));
        assertTrue(landmarks("home").getFirst().manual());
        // A second home 3 blocks from the first is refused, yet a tree on that same spot is
        // accepted just after.
        assertFalse(SanctuaryAtlasLandmarks.placeManual(player, "home", new BlockPos(-297, 70, -300)));
        assertTrue(SanctuaryAtlasLandmarks.placeManual(player, "tree", new BlockPos(-297, 70, -300)));
        // Refused on the type, since only home and tree are manual markers. The next call is
        // refused on height, because y 4000 is outside build height.
        assertFalse(SanctuaryAtlasLandmarks.placeManual(player, "chest", new BlockPos(-200, 64, -200)));
        assertFalse(SanctuaryAtlasLandmarks.placeManual(player, "tree", new BlockPos(-200, 4000, -200)));
        assertEquals(1, landmarks("home").size());
    }
}
