// Stand-in for Minecraft 26.1.2's StraightTrunkPlacer: one column of logs on dirt, the foliage on its top.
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

public class StraightTrunkPlacer extends TrunkPlacer {
    public static final MapCodec<StraightTrunkPlacer> CODEC = codec(StraightTrunkPlacer::new);

    public StraightTrunkPlacer(int baseHeight, int heightRandA, int heightRandB) {
        super(baseHeight, heightRandA, heightRandB);
    }

    @Override
    public List<FoliagePlacer.FoliageAttachment> placeTrunk(WorldGenLevel level, BiConsumer<BlockPos, BlockState> setter,
            RandomSource random, int height, BlockPos origin, TreeConfiguration config) {
        config.placeDirt(level, random, origin.below());
        // Logs here overwrite whatever stands in the column, while the game places a trunk log
        // only where the spot is free or replaceable.
        for (int y = 0; y < height; y++) {
            setter.accept(origin.above(y), config.trunkProvider().getState(random, origin.above(y)));
        }
        return List.of(new FoliagePlacer.FoliageAttachment(origin.above(height), 0, false));
    }
}
