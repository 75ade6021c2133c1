// Stand-in for Minecraft 26.1.2's OreFeature (minecraft:ore): SIZE tries in a cube around the origin (as wide as a
// vein of that size), each replacing a block that a target's test accepts; the game's vein shape is not rebuilt.
package net.minecraft.world.level.levelgen.feature;

import com.mojang.serialization.Codec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.configurations.OreConfiguration;

public class OreFeature extends Feature<OreConfiguration> {
    public OreFeature(Codec<OreConfiguration> codec) {
        super(codec);
    }

    @Override
    public boolean place(FeaturePlaceContext<OreConfiguration> context) {
        WorldGenLevel level = context.level();
        RandomSource random = context.random();
        OreConfiguration config = context.config();
        int radius = (int) Math.ceil(Math.cbrt(config.size()) / 2.0);
        boolean placed = false;
        for (int i = 0; i < config.size(); i++) {
            BlockPos pos = context.origin().offset(random.nextInt(2 * radius + 1) - radius,
                    random.nextInt(2 * radius + 1) - radius, random.nextInt(2 * radius + 1) - radius);
            if (!level.isInsideBuildHeight(pos)) {
                continue;
            }
            BlockState state = level.getBlockState(pos);
            for (OreConfiguration.TargetBlockState target : config.targetStates()) {
                if (target.target().test(state, random)) {
                    if (!(exposedToAir(level, pos) && random.nextFloat() < config.discardChanceOnAirExposure())) {
                        level.setBlock(pos, target.state(), Block.UPDATE_CLIENTS);
                        placed = true;
                    }
                    // This stub stops at the first target that matches, even when the block was
                    // left out for being next to air; the game goes on to try the later targets.
                    break;
                }
            }
        }
        return placed;
    }

    private static boolean exposedToAir(WorldGenLevel level, BlockPos pos) {
        for (Direction direction : Direction.values()) {
            if (level.getBlockState(pos.relative(direction)).isAir()) {
                return true;
            }
        }
        return false;
    }
}
