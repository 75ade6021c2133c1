/*
 * Plants saplings of two wood families beside the shared player from HostTest, on grass laid under
 * each, and grows them either by bone meal through the host's simulated use or by calling
 * advanceTree directly. The lavender test counts the logs above the sapling and checks the leaf
 * distances at the top, then shows a stone ceiling keeps a second sapling unchanged. The mossy
 * test shows a lone sapling stays a sapling while a 2x2 square of them grows one thick trunk. Each
 * plot has its own offset from the player, so the trees do not meet.
 */
package fr.zalvilio.sanctuary26.anotherworld.registry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.zalvilio.sanctuary26.sanctuary.HostTest;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.SaplingBlock;

import org.junit.jupiter.api.Test;

/** Saplings grow the configured trees that their tree growers name, from the shipped data. */
class AnotherWorldTreesTest extends HostTest {
    /**
     * In SaplingBlock the first advanceTree only raises the stage from 0 to 1 and the second tries
     * the tree, so two calls give one growth attempt; the cast needs pos to still hold a sapling.
     */
    static void grow(BlockPos pos) {
        for (int stage = 0; stage < 2; stage++) {
            ((SaplingBlock) overworld.getBlockState(pos).getBlock()).advanceTree(overworld, pos,
                    overworld.getBlockState(pos), overworld.getRandom());
        }
    }

    /**
     * Grass goes under first, so the sapling is set on soil; the offset keeps the player's height.
     */
    static BlockPos plant(int dx, int dz, AnotherWorldBlocks.WoodFamily family) {
        BlockPos pos = player.blockPosition().offset(dx, 0, dz);
        overworld.setBlockAndUpdate(pos.below(), Blocks.GRASS_BLOCK.defaultBlockState());
        overworld.setBlockAndUpdate(pos, family.sapling().defaultBlockState());
        return pos;
    }

    @Test
    void aLavenderSaplingGivenBoneMealGrowsTheLavenderTree() {
        BlockPos sapling = plant(12, 12, AnotherWorldBlocks.LAVENDER);
        // Each bone meal advances the sapling by a 45% chance: used until it grew, 200 at most.
        for (int use = 0; use < 200 && overworld.getBlockState(sapling).is(AnotherWorldBlocks.LAVENDER.sapling()); use++) {
            host.use(sapling, "minecraft:bone_meal", 1);
        }
        // Counts logs upward from the sapling's own cell, which the trunk's base takes over.
        int height = 0;
        while (overworld.getBlockState(sapling.above(height)).is(AnotherWorldBlocks.LAVENDER.log())) {
            height++;
        }
        // lavender_tree: a straight trunk of 5 to 7 logs on dirt, under a blob of lavender leaves.
        assertTrue(height >= 5 && height <= 7, "trunk " + height);
        assertTrue(overworld.getBlockState(sapling.below()).is(Blocks.DIRT));
        assertTrue(overworld.getBlockState(sapling.above(height)).is(AnotherWorldBlocks.LAVENDER.leaves()));
        assertEquals(1, overworld.getBlockState(sapling.above(height)).getValue(LeavesBlock.DISTANCE));
        // Worked number: two blocks east of the trunk at height - 2 the nearest log is two steps
        // away, so the leaves there hold distance 2.
        assertEquals(2, overworld.getBlockState(sapling.offset(2, height - 2, 0)).getValue(LeavesBlock.DISTANCE));

        // Under a ceiling there is no room for the trunk: the sapling stays.
        BlockPos covered = plant(16, 12, AnotherWorldBlocks.LAVENDER);
        // Stone three blocks up leaves room for two logs only, fewer than the trunk's minimum of
        // 5.
        overworld.setBlockAndUpdate(covered.above(3), Blocks.STONE.defaultBlockState());
        grow(covered);
        assertTrue(overworld.getBlockState(covered).is(AnotherWorldBlocks.LAVENDER.sapling()));
        assertTrue(overworld.getBlockState(covered.below()).is(Blocks.GRASS_BLOCK));
    }

    @Test
    void aMossySaplingGrowsOnlyAsASquareIntoAThickTrunk() {
        BlockPos single = plant(-12, 12, AnotherWorldBlocks.MOSSY);
        grow(single);
        assertTrue(overworld.getBlockState(single).is(AnotherWorldBlocks.MOSSY.sapling()));

        BlockPos corner = plant(-12, -12, AnotherWorldBlocks.MOSSY);
        plant(-11, -12, AnotherWorldBlocks.MOSSY);
        plant(-12, -11, AnotherWorldBlocks.MOSSY);
        BlockPos last = plant(-11, -11, AnotherWorldBlocks.MOSSY);
        // Growing the last corner planted must find the other three saplings to form the square.
        grow(last);
        for (BlockPos column : new BlockPos[] {corner, corner.east(), corner.south(1), last}) {
            assertTrue(overworld.getBlockState(column.above(7)).is(AnotherWorldBlocks.MOSSY.log()), column.toString());
        }
    }
}
