/*
 * Drives group building and vein mining through held key mappings on the real client, at given
 * stat ranks. Results are counted over a 9x9 area around the player. Each step uses a floor at a
 * different x (0, 40, 80, 120), so one step's blocks cannot reach another's count.
 */
package fr.zalvilio.sanctuary26.sanctuary.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.zalvilio.sanctuary26.sanctuary.HostTest;
import fr.zalvilio.sanctuary26.sanctuary.progression.SanctuaryProgressionService;
import fr.zalvilio.sanctuary26.sanctuary.progression.SanctuaryStat;

import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.minecraft.client.KeyMapping;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

@HostTest.Client
class SanctuaryBulkActionsClientTest extends HostTest {
    /**
     * Finds a registered KeyMapping by its name and fails the test if none has it.
     */
    private static KeyMapping key(String name) {
        return KeyMappingHelper.registered().stream().filter(key -> key.getName().equals(name)).findFirst().orElseThrow();
    }

    /**
     * Fills x-4..x+4 and z -4..4 on layers 60 to 64 with the block. The player is placed at (x +
     * 0.5, 66, 0.5) with pitch 90, looking straight down, and the block under their feet, (x, 64,
     * 0), is returned.
     */
    private static BlockPos floorUnderPlayer(int x, Block block) {
        for (int dx = -4; dx <= 4; dx++) {
            for (int dz = -4; dz <= 4; dz++) {
                for (int y = 60; y <= 64; y++) {
                    overworld.setBlockAndUpdate(new BlockPos(x + dx, y, dz), block.defaultBlockState());
                }
            }
        }
        player.snapTo(x + 0.5, 66, 0.5, 0.0F, 90.0F);
        return new BlockPos(x, 64, 0);
    }

    /**
     * Counts matching blocks on one layer over the same 9x9 area around the origin's x and z 0.
     */
    private static int count(BlockPos origin, int y, Block block) {
        int count = 0;
        for (int dx = -4; dx <= 4; dx++) {
            for (int dz = -4; dz <= 4; dz++) {
                count += overworld.getBlockState(new BlockPos(origin.getX() + dx, y, dz)).is(block) ? 1 : 0;
            }
        }
        return count;
    }

    @Test
    void heldBuildKeyAndUseSendHeartbeatsAndTheWheelRaisesTheRank() {
        BlockPos origin = floorUnderPlayer(0, Blocks.STONE);
        player.getInventory().setItem(player.getInventory().getSelectedSlot(), new ItemStack(Items.COBBLESTONE, 64));
        // At building rank 2, holding the build key and use for 60 ticks places a 3x3 patch, 9
        // cobblestone, on layer 65.
        SanctuaryProgressionService.setStatRank(player, SanctuaryStat.BUILDING, 2);
        KeyMapping build = key("key.sanctuary.group_build");
        build.setDown(true);
        host.tick(1);
        host.client().options.keyUse.setDown(true);
        host.tick(60);
        assertEquals(9, count(origin, 65, Blocks.COBBLESTONE));

        // While the build key is held the wheel is consumed (true), and each notch announces a
        // rank. Two notches make the next build a 5x5 patch, 25 blocks.
        assertTrue(SanctuaryBulkActionsClient.onMouseScroll(0.0D, 1.0D));
        assertTrue(host.shown().contains("message.sanctuary.group_build.rank"));
        assertTrue(SanctuaryBulkActionsClient.onMouseScroll(0.0D, 1.0D));
        host.client().options.keyUse.setDown(false);
        host.tick(1);
        BlockPos wider = floorUnderPlayer(40, Blocks.STONE);
        host.client().options.keyUse.setDown(true);
        host.tick(60);
        assertEquals(25, count(wider, 65, Blocks.COBBLESTONE));

        // With the build key released, holding use on a fresh floor places no cobblestone on layer
        // 65, and the wheel is no longer consumed.
        build.setDown(false);
        host.tick(1);
        BlockPos released = floorUnderPlayer(80, Blocks.STONE);
        host.tick(30);
        host.client().options.keyUse.setDown(false);
        assertEquals(0, count(released, 65, Blocks.COBBLESTONE));
        assertFalse(SanctuaryBulkActionsClient.onMouseScroll(0.0D, 1.0D));
    }

    @Test
    void heldMineKeyAndAttackVeinMineTheTarget() {
        BlockPos origin = floorUnderPlayer(120, Blocks.OAK_LEAVES);
        // At mining rank 1, attack is held for up to 400 ticks until the target leaves are gone.
        SanctuaryProgressionService.setStatRank(player, SanctuaryStat.MINING, 1);
        key("key.sanctuary.group_mine").setDown(true);
        host.client().options.keyAttack.setDown(true);
        for (int tick = 0; tick < 400 && overworld.getBlockState(origin).is(Blocks.OAK_LEAVES); tick++) {
            host.tick(1);
        }
        host.client().options.keyAttack.setDown(false);
        key("key.sanctuary.group_mine").setDown(false);
        assertFalse(overworld.getBlockState(origin).is(Blocks.OAK_LEAVES));
        // Fewer than 80 of the 81 leaves left on layer 64 means at least two were broken: the
        // target and at least one more.
        assertTrue(count(origin, 64, Blocks.OAK_LEAVES) < 80);
    }
}
