/*
 * Checks vein mining. One MiningControlPayload heartbeat per tick builds up dig progress on a
 * 40-block leaf vein. Once progress is enough, blocks break 16 per tick until the MINING rank's
 * block limit is reached. The second test shows that rank 0, lapsed heartbeats, or a stop leave
 * the vein untouched. Each case uses its own vein at a different x.
 */
package fr.zalvilio.sanctuary26.sanctuary.gameplay.mining;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.zalvilio.sanctuary26.sanctuary.HostTest;
import fr.zalvilio.sanctuary26.sanctuary.network.MiningControlPayload;
import fr.zalvilio.sanctuary26.sanctuary.progression.SanctuaryProgressionService;
import fr.zalvilio.sanctuary26.sanctuary.progression.SanctuaryStat;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

class SanctuaryMiningManagerTest extends HostTest {
    /** A 4x2x5 vein of 40 leaves (y 60-64) under the player, who stands on it looking straight down at the origin. */
    private static BlockPos veinUnderPlayer(int x, int miningRank) {
        for (int dx = 0; dx < 4; dx++) {
            for (int dz = 0; dz < 2; dz++) {
                for (int y = 60; y <= 64; y++) {
                    overworld.setBlockAndUpdate(new BlockPos(x + dx, y, dz), Blocks.OAK_LEAVES.defaultBlockState());
                }
            }
        }
        player.snapTo(x + 0.5, 65, 0.5, 0.0F, 90.0F);
        SanctuaryProgressionService.setStatRank(player, SanctuaryStat.MINING, miningRank);
        return new BlockPos(x, 64, 0);
    }

    /**
     * Counts the leaves still standing in the 4x2x5 box at the origin's x. The count is 40 when
     * nothing has broken.
     */
    private static int left(BlockPos origin) {
        int count = 0;
        for (int dx = 0; dx < 4; dx++) {
            for (int dz = 0; dz < 2; dz++) {
                for (int y = 60; y <= 64; y++) {
                    count += overworld.getBlockState(new BlockPos(origin.getX() + dx, y, dz)).is(Blocks.OAK_LEAVES) ? 1 : 0;
                }
            }
        }
        return count;
    }

    /**
     * One heartbeat per tick, so a loop of n holds is n ticks of continuous control.
     */
    private static void hold(BlockPos origin, int requestedRank) {
        ClientPlayNetworking.send(new MiningControlPayload(true, origin, requestedRank));
        host.tick(1);
    }

    @Test
    void progressBuildsUpThenTheVeinBreaksSixteenPerTickUpToTheRankLimit() {
        BlockPos origin = veinUnderPlayer(0, 4);
        int ticks = 0;
        // The 400-tick cap stops the loop if the origin never breaks.
        while (overworld.getBlockState(origin).is(Blocks.OAK_LEAVES) && ticks < 400) {
            hold(origin, 4);
            ticks++;
        }
        assertTrue(ticks >= 153, "32 blocks of leaves need 32 times one block's dig time at rank 4 (x1.25), took " + ticks);
        // The tick that breaks the origin breaks 16 blocks together: 40 - 16 = 24 left.
        assertEquals(40 - 16, left(origin));
        // The next tick breaks 16 more, so 40 - 32 = 8 remain.
        hold(origin, 4);
        assertEquals(40 - 32, left(origin));
        // Twenty more ticks break nothing further. At rank 4 the vein stops at 32 blocks and
        // leaves 8.
        for (int tick = 0; tick < 20; tick++) {
            hold(origin, 4);
        }
        assertEquals(8, left(origin));
    }

    @Test
    void noRankNoHeartbeatOrAStopBreaksNothing() {
        // Sixty ticks of heartbeats at rank 0 break none of the 40 blocks.
        BlockPos locked = veinUnderPlayer(20, 0);
        for (int tick = 0; tick < 60; tick++) {
            hold(locked, 1);
        }
        assertEquals(40, left(locked));

        // A single heartbeat followed by 60 silent ticks breaks nothing, so progress does not go
        // on without heartbeats.
        BlockPos silent = veinUnderPlayer(40, 1);
        hold(silent, 1);
        host.tick(60);
        assertEquals(40, left(silent));

        BlockPos stopped = veinUnderPlayer(60, 1);
        // A stop at tick 20, with heartbeats before and after it, still breaks nothing over the 40
        // ticks.
        for (int tick = 0; tick < 40; tick++) {
            if (tick == 20) {
                ClientPlayNetworking.send(new MiningControlPayload(false, stopped, 1));
            }
            hold(stopped, 1);
        }
        assertEquals(40, left(stopped));
    }
}
