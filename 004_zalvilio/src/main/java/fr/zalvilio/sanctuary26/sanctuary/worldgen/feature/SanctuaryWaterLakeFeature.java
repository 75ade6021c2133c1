/*
 * Places a lake through the parent lake feature, only in the sanctuary generator, and when that
 * succeeds, edges it with up to five short sugar cane columns. placeSugarCane scans a box around
 * the origin for water blocks with air above. For each one, it collects the air spot above each
 * horizontal neighbour where cane can survive. It then draws candidates at random without putting
 * them back, and each draw has a 55% chance to grow a column of 2 to 4 blocks.
 */
package fr.zalvilio.sanctuary26.sanctuary.worldgen.feature;

import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.LakeFeature;

public final class SanctuaryWaterLakeFeature extends LakeFeature {
    private static final int LAKE_WIDTH = 16;
    private static final int WATER_LEVEL_HEIGHT = 4;
    private static final int SUGAR_CANE_ATTEMPTS = 28;
    private static final int MAX_SUGAR_CANE_COLUMNS = 5;
    private static final Direction[] HORIZONTAL_DIRECTIONS = {
            Direction.NORTH,
            Direction.SOUTH,
            Direction.WEST,
            Direction.EAST
    };

    public SanctuaryWaterLakeFeature(Codec<Configuration> codec) {
        super(codec);
    }

    @Override
    public boolean place(FeaturePlaceContext<Configuration> context) {
        if (!SanctuaryWorldgenChecks.isSanctuaryGenerator(context)) {
            return false;
        }

        boolean placed = super.place(context);
        if (placed) {
            placeSugarCane(context.level(), context.origin(), context.random());
        }
        return placed;
    }

    private static void placeSugarCane(WorldGenLevel level, BlockPos origin, RandomSource random) {
        // The scanned box starts 8 blocks west and north and 4 below the origin; only its inner 14
        // × 14 columns and 4 layers are checked.
        BlockPos lakeOrigin = origin.offset(-8, -WATER_LEVEL_HEIGHT, -8);
        List<BlockPos> candidates = collectSugarCaneCandidates(level, lakeOrigin);
        int placedColumns = 0;
        // Capping attempts at the list size means an empty list skips the loop, so nextInt is
        // never called with 0. Each draw removes its entry, but the same spot can appear more than
        // once when it borders several water blocks.
        int attempts = Math.min(SUGAR_CANE_ATTEMPTS, candidates.size());

        for (int attempt = 0; attempt < attempts && placedColumns < MAX_SUGAR_CANE_COLUMNS; attempt++) {
            int index = random.nextInt(candidates.size());
            BlockPos candidate = candidates.remove(index);
            if (random.nextFloat() < 0.55F && placeSugarCaneColumn(level, candidate, random)) {
                placedColumns++;
            }
        }
    }

    private static List<BlockPos> collectSugarCaneCandidates(WorldGenLevel level, BlockPos lakeOrigin) {
        List<BlockPos> candidates = new ArrayList<>();
        BlockPos.MutableBlockPos waterPos = new BlockPos.MutableBlockPos();
        BlockPos.MutableBlockPos groundPos = new BlockPos.MutableBlockPos();

        for (int x = 1; x < LAKE_WIDTH - 1; x++) {
            for (int z = 1; z < LAKE_WIDTH - 1; z++) {
                for (int y = 0; y < WATER_LEVEL_HEIGHT; y++) {
                    waterPos.set(lakeOrigin.getX() + x, lakeOrigin.getY() + y, lakeOrigin.getZ() + z);
                    if (!isOpenWater(level, waterPos)) {
                        continue;
                    }

                    for (Direction direction : HORIZONTAL_DIRECTIONS) {
                        // The neighbour is level with the water, so the cane spot is one block
                        // above it; whether that ground can hold cane is left to the sugar cane
                        // block's own survival rule.
                        groundPos.set(waterPos).move(direction);
                        BlockPos canePos = groundPos.above();
                        if (canPlaceSugarCane(level, canePos)) {
                            candidates.add(canePos);
                        }
                    }
                }
            }
        }

        return candidates;
    }

    private static boolean isOpenWater(WorldGenLevel level, BlockPos pos) {
        // The upper bound stops one short of the top so the above() read stays inside the level.
        if (pos.getY() < level.getMinY() || pos.getY() >= level.getMinY() + level.getHeight() - 1) {
            return false;
        }

        return level.getBlockState(pos).getFluidState().is(FluidTags.WATER)
                && level.getBlockState(pos.above()).isAir();
    }

    private static boolean canPlaceSugarCane(WorldGenLevel level, BlockPos pos) {
        BlockState sugarCane = Blocks.SUGAR_CANE.defaultBlockState();
        return pos.getY() >= level.getMinY()
                && pos.getY() < level.getMinY() + level.getHeight()
                && level.getBlockState(pos).isAir()
                && sugarCane.canSurvive(level, pos);
    }

    private static boolean placeSugarCaneColumn(WorldGenLevel level, BlockPos origin, RandomSource random) {
        BlockPos.MutableBlockPos mutable = origin.mutable();
        int height = 2 + random.nextInt(3);
        boolean placed = false;

        // nextInt(3) gives 0 to 2, so height is 2 to 4. Each layer is rechecked before it is set,
        // so a column ends at the first occupied or unsupported spot; the method returns true if
        // even one block went down.
        for (int y = 0; y < height && canPlaceSugarCane(level, mutable); y++) {
            level.setBlock(mutable, Blocks.SUGAR_CANE.defaultBlockState(), Block.UPDATE_CLIENTS);
            placed = true;
            mutable.move(Direction.UP);
        }

        return placed;
    }
}
