/*
 * Grows a fruit tree with the vanilla grower, then swaps its new vanilla leaves for fruit leaves.
 * advanceTree first records every vanillaLeaves position in the scan box, then lets the parent
 * grow the tree, and stops if the sapling is still in place. Otherwise, each vanillaLeaves block
 * in the box that was not recorded before is replaced and keeps its leaf properties.
 */
package fr.zalvilio.sanctuary26.itsalive.agriculture;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.SaplingBlock;
import net.minecraft.world.level.block.grower.TreeGrower;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Donne aux arbres fruitiers leurs feuilles spécifiques sans changer la forme vanille.
 *
 * This subclass scans a fixed volume around the sapling before and after the vanilla growth, then
 * converts only newly appeared vanilla leaves to fruit leaves. Pre-existing neighboring leaves are
 * therefore preserved.
 */
public final class FruitTreeSaplingBlock extends SaplingBlock {

    /**
     * The scan box runs from -7 to +7 on both horizontal axes and from one block below to 12 above
     * the sapling, so 15 × 14 × 15 = 3150 positions; leaves of the new tree outside it stay
     * vanilla.
     */
    private static final int HORIZONTAL_SCAN = 7;
    private static final int VERTICAL_SCAN = 12;
    private final Block vanillaLeaves;
    private final FruitLeavesBlock fruitLeaves;

    public FruitTreeSaplingBlock(
            TreeGrower treeGrower,
            Block vanillaLeaves,
            FruitLeavesBlock fruitLeaves,
            Properties properties) {
        super(treeGrower, properties);
        this.vanillaLeaves = vanillaLeaves;
        this.fruitLeaves = fruitLeaves;
    }

    @Override
    public void advanceTree(ServerLevel level, BlockPos pos, BlockState state, RandomSource random) {
        Set<BlockPos> existingLeaves = new HashSet<>();
        for (BlockPos candidate : BlockPos.betweenClosed(
                pos.offset(-HORIZONTAL_SCAN, -1, -HORIZONTAL_SCAN),
                pos.offset(HORIZONTAL_SCAN, VERTICAL_SCAN, HORIZONTAL_SCAN))) {
            if (level.getBlockState(candidate).is(vanillaLeaves)) {
                // betweenClosed reuses one mutable position, so each stored entry must be an
                // immutable copy.
                existingLeaves.add(candidate.immutable());
            }
        }

        super.advanceTree(level, pos, state, random);
        // Besides failed growth, the parent's first call on a stage-0 sapling only raises its
        // stage, which also ends here.
        if (level.getBlockState(pos).is(this)) {
            return; // The sapling is still there: no tree grew.
        }

        for (BlockPos candidate : BlockPos.betweenClosed(
                pos.offset(-HORIZONTAL_SCAN, -1, -HORIZONTAL_SCAN),
                pos.offset(HORIZONTAL_SCAN, VERTICAL_SCAN, HORIZONTAL_SCAN))) {
            if (existingLeaves.contains(candidate)) {
                continue;
            }
            BlockState vanillaState = level.getBlockState(candidate);
            if (!vanillaState.is(vanillaLeaves)) {
                continue;
            }
            // Copying DISTANCE, PERSISTENT and WATERLOGGED keeps decay and water as the vanilla
            // leaf had them, for example distance 3 and not persistent. About one new leaf in 12
            // starts out already fruiting.
            BlockState replacement = fruitLeaves.defaultBlockState()
                    .setValue(LeavesBlock.DISTANCE, vanillaState.getValue(LeavesBlock.DISTANCE))
                    .setValue(LeavesBlock.PERSISTENT, vanillaState.getValue(LeavesBlock.PERSISTENT))
                    .setValue(LeavesBlock.WATERLOGGED, vanillaState.getValue(LeavesBlock.WATERLOGGED))
                    .setValue(FruitLeavesBlock.FRUITING, random.nextInt(12) == 0);
            level.setBlock(candidate, replacement, Block.UPDATE_CLIENTS);
        }
    }
}
