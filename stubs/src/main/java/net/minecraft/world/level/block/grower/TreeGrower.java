// Stand-in for Minecraft 26.1.2's TreeGrower: the configured features a sapling grows into (mega, regular, flowering).
// A grower names its configured features by key, as the game's do: the mega tree grows from a 2x2 square of the same
// saplings, the tree from one. A grower that names none (the stand-in's own vanilla growers, whose data does not ship)
// places one plain tree of NAME_log and NAME_leaves in place of the sapling (a trunk of 5 logs under a crown of leaves).
package net.minecraft.world.level.block.grower;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;

public record TreeGrower(String name, Optional<ResourceKey<ConfiguredFeature<?, ?>>> megaTree,
        Optional<ResourceKey<ConfiguredFeature<?, ?>>> tree, Optional<ResourceKey<ConfiguredFeature<?, ?>>> flowers) {
    public static final TreeGrower OAK = new TreeGrower("oak", Optional.empty(), Optional.empty(), Optional.empty());
    public static final TreeGrower ACACIA = new TreeGrower("acacia", Optional.empty(), Optional.empty(), Optional.empty());

    private static final int TRUNK = 5;

    /**
     * Grows the configured tree in place of the sapling(s), which come back when the tree finds no room (or its
     * configured feature is missing).
     */
    public boolean growTree(ServerLevel level, BlockPos pos, BlockState state, RandomSource random) {
        if (megaTree.isPresent()) {
            for (int dx = 0; dx >= -1; dx--) {
                for (int dz = 0; dz >= -1; dz--) {
                    BlockPos corner = pos.offset(dx, 0, dz);
                    if (isSquareOf(level, corner, state.getBlock())) {
                        return place(level, megaTree.get(), corner, random,
                                List.of(corner, corner.east(), corner.south(1), corner.offset(1, 0, 1)));
                    }
                }
            }
        }
        if (tree.isPresent()) {
            return place(level, tree.get(), pos, random, List.of(pos));
        }
        return megaTree.isEmpty() && growPlainTree(level, pos);
    }

    private static boolean isSquareOf(ServerLevel level, BlockPos corner, Block sapling) {
        return level.getBlockState(corner).is(sapling) && level.getBlockState(corner.east()).is(sapling)
                && level.getBlockState(corner.south(1)).is(sapling) && level.getBlockState(corner.offset(1, 0, 1)).is(sapling);
    }

    private static boolean place(ServerLevel level, ResourceKey<ConfiguredFeature<?, ?>> key, BlockPos origin,
            RandomSource random, List<BlockPos> saplings) {
        ConfiguredFeature<?, ?> feature = BuiltInRegistries.CONFIGURED_FEATURE.getValue(key.identifier());
        if (feature == null) {
            return false;
        }
        List<BlockState> states = saplings.stream().map(level::getBlockState).toList();
        saplings.forEach(sapling -> level.setBlock(sapling, Blocks.AIR.defaultBlockState(), Block.UPDATE_NONE));
        if (feature.place(level, level.getChunkSource().getGenerator(), random, origin)) {
            return true;
        }
        for (int i = 0; i < saplings.size(); i++) {
            level.setBlock(saplings.get(i), states.get(i), Block.UPDATE_NONE);
        }
        return false;
    }

    private boolean growPlainTree(ServerLevel level, BlockPos pos) {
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
