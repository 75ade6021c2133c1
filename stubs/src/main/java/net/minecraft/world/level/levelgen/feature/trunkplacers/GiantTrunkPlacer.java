// Stand-in for Minecraft 26.1.2's GiantTrunkPlacer: a 2x2 column of logs on dirt (the origin is its north-west log),
// the foliage on its top.
package net.minecraft.world.level.levelgen.feature.trunkplacers;

import com.mojang.serialization.MapCodec;

import java.util.List;
import java.util.function.BiConsumer;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.configurations.TreeConfiguration;
import net.minecraft.world.level.levelgen.feature.foliageplacers.FoliagePlacer;

public class GiantTrunkPlacer extends TrunkPlacer {
    public static final MapCodec<GiantTrunkPlacer> CODEC = codec(GiantTrunkPlacer::new);

    public GiantTrunkPlacer(int baseHeight, int heightRandA, int heightRandB) {
        super(baseHeight, heightRandA, heightRandB);
    }

    @Override
    public List<FoliagePlacer.FoliageAttachment> placeTrunk(WorldGenLevel level, BiConsumer<BlockPos, BlockState> setter,
            RandomSource random, int height, BlockPos origin, TreeConfiguration config) {
        for (int dx = 0; dx < 2; dx++) {
            for (int dz = 0; dz < 2; dz++) {
                BlockPos column = origin.offset(dx, 0, dz);
                config.placeDirt(level, random, column.below());
                // Each log here overwrites whatever block is there, while the game sets a trunk
                // log only where the spot is free or replaceable.
                for (int y = 0; y < height; y++) {
                    setter.accept(column.above(y), config.trunkProvider().getState(random, column.above(y)));
                }
            }
        }
        return List.of(new FoliagePlacer.FoliageAttachment(origin.above(height), 0, true));
    }

    @Override
    public int width() {
        return 2;
    }
}
