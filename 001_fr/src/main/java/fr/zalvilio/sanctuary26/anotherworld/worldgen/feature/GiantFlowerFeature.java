/*
 * Places a single giant flower on a sturdy surface: a vertical stem 7 to 11 blocks tall, two leaf
 * clusters on opposite sides, and a pistil ringed by twelve petal blocks. The place method first
 * collects every target position and state into an ordered map, and addLeaf adds each leaf cluster
 * to that same map. It then checks that every collected position can be replaced and writes them
 * only if all pass, so one blocked spot leaves the world untouched.
 */
package fr.zalvilio.sanctuary26.anotherworld.worldgen.feature;

import com.mojang.serialization.Codec;

import fr.zalvilio.sanctuary26.anotherworld.registry.AnotherWorldBlocks;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

public final class GiantFlowerFeature extends Feature<NoneFeatureConfiguration> {
    private static final List<String> PETAL_COLORS = List.of("cyan", "green", "blue", "orange", "yellow", "red", "purple", "pink");
    private static final List<String> LEAF_COLORS = List.of("cyan", "green", "blue");

    public GiantFlowerFeature(Codec<NoneFeatureConfiguration> codec) {
        super(codec);
    }

    @Override
    public boolean place(FeaturePlaceContext<NoneFeatureConfiguration> context) {
        WorldGenLevel level = context.level();
        BlockPos origin = context.origin();
        BlockPos support = origin.below();
        // The block under the origin must offer a sturdy top face; otherwise the feature reports
        // failure before drawing any random values.
        if (!level.getBlockState(support).isFaceSturdy(level, support, Direction.UP)) return false;

        RandomSource random = context.random();
        // Height is 7 to 11; for example 9 gives stem blocks at offsets 0 to 8, leaves at offsets
        // 3 and 6, and the pistil at 9.
        int height = 7 + random.nextInt(5);
        Block petal = AnotherWorldBlocks.COLORED_LEAVES.get(PETAL_COLORS.get(random.nextInt(PETAL_COLORS.size())));
        Block leaf = AnotherWorldBlocks.COLORED_LEAVES.get(LEAF_COLORS.get(random.nextInt(LEAF_COLORS.size())));
        Direction firstLeafDirection = Direction.Plane.HORIZONTAL.getRandomDirection(random);

        // Insertion order is kept, so blocks are later written stem first, then leaves, then
        // pistil and petals.
        Map<BlockPos, BlockState> flower = new LinkedHashMap<>();
        BlockState verticalStem = AnotherWorldBlocks.GIANT_FLOWER_STEM.defaultBlockState().setValue(BlockStateProperties.AXIS, Direction.Axis.Y);
        for (int y = 0; y < height; y++) flower.put(origin.above(y), verticalStem);
        addLeaf(flower, origin.above(height / 3), firstLeafDirection, leaf);
        addLeaf(flower, origin.above(height * 2 / 3), firstLeafDirection.getOpposite(), leaf);

        BlockPos pistil = origin.above(height);
        flower.put(pistil, AnotherWorldBlocks.GIANT_FLOWER_PISTIL.defaultBlockState());
        for (Direction direction : Direction.Plane.HORIZONTAL) {
            // Each horizontal direction adds three petals: one beside the pistil, one two blocks
            // out and one lower, and the diagonal between this direction and its clockwise
            // neighbour.
            flower.put(pistil.relative(direction), petal.defaultBlockState());
            flower.put(pistil.relative(direction, 2).below(), petal.defaultBlockState());
            flower.put(pistil.relative(direction).relative(direction.getClockWise()), petal.defaultBlockState());
        }

        // Only place the flower if every position is free
        for (BlockPos pos : flower.keySet()) {
            // The origin itself is among the checked keys, so it must also be replaceable.
            if (!level.getBlockState(pos).canBeReplaced()) return false;
        }
        flower.forEach((pos, state) -> level.setBlock(pos, state, Block.UPDATE_CLIENTS));
        return true;
    }

    /**
     * Adds four blocks to the map: one next to the stem, one two out, and the two beside that
     * outer block, forming a T-shaped leaf.
     */
    private static void addLeaf(Map<BlockPos, BlockState> flower, BlockPos stem, Direction direction, Block leaf) {
        BlockState state = leaf.defaultBlockState();
        flower.put(stem.relative(direction), state);
        flower.put(stem.relative(direction, 2), state);
        flower.put(stem.relative(direction, 2).relative(direction.getClockWise()), state);
        flower.put(stem.relative(direction, 2).relative(direction.getCounterClockWise()), state);
    }
}
