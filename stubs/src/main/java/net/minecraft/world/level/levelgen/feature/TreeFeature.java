// Stand-in for Minecraft 26.1.2's TreeFeature (minecraft:tree): a trunk and its foliage where there is room, the
// leaves' distances to the logs set as the game's leaves keep them.
package net.minecraft.world.level.levelgen.feature;

import com.mojang.serialization.Codec;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.configurations.TreeConfiguration;

public class TreeFeature extends Feature<TreeConfiguration> {
    public TreeFeature(Codec<TreeConfiguration> codec) {
        super(codec);
    }

    /** Air and what a tree may grow through (leaves, plants and other replaceable blocks). */
    public static boolean validTreePos(WorldGenLevel level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        // The game tests air or the replaceable-by-trees block tag here, not the block's own
        // replaceability and leaves class.
        return state.isAir() || state.canBeReplaced() || state.getBlock() instanceof LeavesBlock;
    }

    @Override
    public boolean place(FeaturePlaceContext<TreeConfiguration> context) {
        WorldGenLevel level = context.level();
        RandomSource random = context.random();
        BlockPos origin = context.origin();
        TreeConfiguration config = context.config();
        int height = config.trunkPlacer().getTreeHeight(random);
        if (origin.getY() < level.getMinY() + 1 || origin.getY() + height + 1 > level.getMaxY()) {
            return false;
        }
        int width = config.trunkPlacer().width();
        // Any blocked spot in this box fails the whole tree here; the game may instead grow a
        // shorter tree when the configured minimum clipped height allows it.
        for (int y = 0; y <= height + 1; y++) {
            int size = config.minimumSize().getSizeAtHeight(height, y);
            for (int dx = -size; dx < size + width; dx++) {
                for (int dz = -size; dz < size + width; dz++) {
                    if (!validTreePos(level, origin.offset(dx, y, dz))) {
                        return false;
                    }
                }
            }
        }
        Set<BlockPos> logs = new LinkedHashSet<>();
        BiConsumer<BlockPos, BlockState> trunk = (pos, state) -> {
            if (validTreePos(level, pos)) {
                level.setBlock(pos, state, Block.UPDATE_ALL);
                logs.add(pos);
            }
        };
        Map<BlockPos, BlockState> leaves = new LinkedHashMap<>();
        BiConsumer<BlockPos, BlockState> foliage = (pos, state) -> {
            if (!logs.contains(pos) && validTreePos(level, pos)) {
                leaves.putIfAbsent(pos, state);
            }
        };
        for (var attachment : config.trunkPlacer().placeTrunk(level, trunk, random, height, origin, config)) {
            config.foliagePlacer().createFoliage(foliage, random, config, attachment);
        }
        Map<BlockPos, Integer> distances = new HashMap<>();
        ArrayDeque<BlockPos> open = new ArrayDeque<>(logs);
        logs.forEach(log -> distances.put(log, 0));
        while (!open.isEmpty()) {
            BlockPos pos = open.poll();
            int next = distances.get(pos) + 1;
            for (Direction direction : Direction.values()) {
                BlockPos neighbour = pos.relative(direction);
                if (next < 7 && leaves.containsKey(neighbour) && !distances.containsKey(neighbour)) {
                    distances.put(neighbour, next);
                    open.add(neighbour);
                }
            }
        }
        leaves.forEach((pos, state) -> level.setBlock(pos, state.hasProperty(LeavesBlock.DISTANCE)
                ? state.setValue(LeavesBlock.DISTANCE, distances.getOrDefault(pos, 7)) : state, Block.UPDATE_ALL));
        return !logs.isEmpty();
    }
}
