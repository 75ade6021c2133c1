// Stand-in for Minecraft 26.1.2's TreeGrower: the configured features a sapling grows into (mega, regular, flowering).
// World generation is not rebuilt, so a grower places one plain tree of NAME_log and NAME_leaves in place of the
// sapling (a trunk of 5 logs under a crown of leaves).
package net.minecraft.world.level.block.grower;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;

public record TreeGrower(String name, Optional<ResourceKey<ConfiguredFeature<?, ?>>> megaTree,
        Optional<ResourceKey<ConfiguredFeature<?, ?>>> tree, Optional<ResourceKey<ConfiguredFeature<?, ?>>> flowers) {
    public static final TreeGrower OAK = new TreeGrower("oak", Optional.empty(), Optional.empty(), Optional.empty());
    public static final TreeGrower ACACIA = new TreeGrower("acacia", Optional.empty(), Optional.empty(), Optional.empty());

    private static final int TRUNK = 5;

    /** Places the tree where there is room (air or replaceable blocks); answers false and places nothing otherwise. */
    public boolean growTree(ServerLevel level, BlockPos pos, BlockState state, RandomSource random) {
        Block log = BuiltInRegistries.BLOCK.getValue(Identifier.withDefaultNamespace(name + "_log"));
        Block leaves = BuiltInRegistries.BLOCK.getValue(Identifier.withDefaultNamespace(name + "_leaves"));
        if (log == null || leaves == null) {
            return false;
        }
        for (int y = 1; y <= TRUNK + 1; y++) {
            if (!level.getBlockState(pos.above(y)).canBeReplaced()) {
                return false;
            }
        }
        for (int y = 0; y < TRUNK; y++) {
            level.setBlock(pos.above(y), log.defaultBlockState(), Block.UPDATE_ALL);
        }
        for (int y = TRUNK - 2; y <= TRUNK; y++) {
            int radius = y == TRUNK ? 1 : 2;
            for (int dx = -radius; dx <= radius; dx++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    BlockPos leaf = pos.offset(dx, y, dz);
                    if (level.getBlockState(leaf).canBeReplaced()) {
                        int distance = Math.max(1, Math.max(Math.abs(dx), Math.abs(dz)));
                        level.setBlock(leaf, leaves.defaultBlockState().setValue(LeavesBlock.DISTANCE, distance), Block.UPDATE_ALL);
                    }
                }
            }
        }
        return true;
    }
}
