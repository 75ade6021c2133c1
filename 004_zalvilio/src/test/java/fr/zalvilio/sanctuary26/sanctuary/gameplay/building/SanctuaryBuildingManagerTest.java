/*
 * Checks the hold-to-build session. The client sends repeated BuildControlPayload heartbeats aimed
 * at the top face of a floor block, and the server fills a square of the held block above it. The
 * size of that square follows the player's BUILDING rank, not the rank the client asks for. Each
 * case builds its own floor at a different x, so earlier placements never fall inside a later
 * count.
 */
package fr.zalvilio.sanctuary26.sanctuary.gameplay.building;

import static org.junit.jupiter.api.Assertions.assertEquals;

import fr.zalvilio.sanctuary26.sanctuary.HostTest;
import fr.zalvilio.sanctuary26.sanctuary.network.BuildControlPayload;
import fr.zalvilio.sanctuary26.sanctuary.progression.SanctuaryProgressionService;
import fr.zalvilio.sanctuary26.sanctuary.progression.SanctuaryStat;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

class SanctuaryBuildingManagerTest extends HostTest {
    /** Stands the player above a stone floor at y 64 around (x, 0), looking straight down at its centre, cobblestone in hand. */
    private static BlockPos floorUnderPlayer(int x, int buildingRank) {
        for (int dx = -4; dx <= 4; dx++) {
            for (int dz = -4; dz <= 4; dz++) {
                overworld.setBlockAndUpdate(new BlockPos(x + dx, 64, dz), Blocks.STONE.defaultBlockState());
            }
        }
        player.snapTo(x + 0.5, 66, 0.5, 0.0F, 90.0F);
        player.getInventory().setItem(player.getInventory().getSelectedSlot(), new ItemStack(Items.COBBLESTONE, 64));
        SanctuaryProgressionService.setStatRank(player, SanctuaryStat.BUILDING, buildingRank);
        return new BlockPos(x, 64, 0);
    }

    /**
     * Sends one heartbeat, then advances 6 ticks, and repeats. For ticks = 30 that is heartbeats
     * at ticks 0, 6, 12, 18 and 24. For ticks = 1 it is a single heartbeat followed by 6 ticks.
     */
    private static void hold(BlockPos origin, int requestedRank, int ticks) {
        for (int tick = 0; tick < ticks; tick += 6) {
            ClientPlayNetworking.send(new BuildControlPayload(true, origin, Direction.UP, 0.5, 1.0, 0.5, requestedRank));
            host.tick(6);
        }
    }

    /**
     * Counts cobblestone in the 7x7 layer at y 65, one block above the floor. That layer is wide
     * enough to hold the 5x5 square of rank 2, and the 9x9 floor extends under all of it.
     */
    private static int placed(BlockPos origin) {
        int count = 0;
        for (int dx = -3; dx <= 3; dx++) {
            for (int dz = -3; dz <= 3; dz++) {
                count += overworld.getBlockState(origin.offset(dx, 1, dz)).is(Blocks.COBBLESTONE) ? 1 : 0;
            }
        }
        return count;
    }

    @Test
    void heldBlockFillsTheSquareThatTheBuildingRankAllows() {
        BlockPos origin = floorUnderPlayer(0, 1);
        // The client asks for rank 7, but the player owns only rank 1. The placed square is 3x3 =
        // 9, which shows the request is capped by the owned rank.
        hold(origin, 7, 30);
        assertEquals(9, placed(origin));
        assertEquals(Blocks.COBBLESTONE, overworld.getBlockState(origin.offset(1, 1, -1)).getBlock());
        // Each placed block costs one item from the held stack: 64 - 9 = 55.
        assertEquals(64 - 9, player.getMainHandItem().getCount());

        BlockPos wider = floorUnderPlayer(40, 2);
        // At rank 2 the square grows to 5x5 = 25. The longer hold of 60 ticks lets it finish.
        hold(wider, 2, 60);
        assertEquals(25, placed(wider));
    }

    @Test
    void sessionsNeedARankHeartbeatsAndAnActiveControl() {
        BlockPos locked = floorUnderPlayer(80, 0);
        // At rank 0 nothing is placed, even though the client asks for rank 1.
        hold(locked, 1, 30);
        assertEquals(0, placed(locked));

        BlockPos silent = floorUnderPlayer(120, 1);
        // After one heartbeat and 36 ticks in total, the session has placed 6 of the 9 blocks. It
        // does not finish the square without further heartbeats.
        hold(silent, 1, 1);
        host.tick(30);
        assertEquals(6, placed(silent));

        BlockPos stopped = floorUnderPlayer(160, 1);
        hold(stopped, 1, 1);
        // An inactive control sent after the first heartbeat ends the session. Only the 3 blocks
        // placed before it remain.
        ClientPlayNetworking.send(new BuildControlPayload(false, stopped, Direction.UP, 0.5, 1.0, 0.5, 1));
        host.tick(30);
        assertEquals(3, placed(stopped));
    }
}
