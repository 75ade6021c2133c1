/*
 * Carves a winding vertical shaft downward from the origin, hollowing each horizontal slice into
 * an ellipse and lining its outer band with blocks cycled from the rainbow list. Size, depth,
 * orientation and a sine phase are drawn once per call. Each layer then derives its centre drift,
 * radius pulse and mouth widening from that phase and its depth. Only blocks in the overworld
 * carver-replaceable tag are changed.
 */
package fr.zalvilio.sanctuary26.anotherworld.worldgen.feature;

import com.mojang.serialization.Codec;

import fr.zalvilio.sanctuary26.anotherworld.registry.AnotherWorldBlocks;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

public final class RainbowRavineFeature extends Feature<NoneFeatureConfiguration> {
    private static final List<Block> RAINBOW = List.copyOf(AnotherWorldBlocks.RAINBOW_BLOCKS.values());

    public RainbowRavineFeature(Codec<NoneFeatureConfiguration> codec) {
        super(codec);
    }

    @Override
    public boolean place(FeaturePlaceContext<NoneFeatureConfiguration> context) {
        WorldGenLevel level = context.level();
        RandomSource random = context.random();
        BlockPos origin = context.origin();
        // About 24% of ravines are large: depth 52 to 83, long radius 7 to 9 and short radius 4 to
        // 5, against 28 to 47, 4 to 6 and 2 to 3 for small ones.
        boolean large = random.nextFloat() < 0.24F;
        int depth = large ? 52 + random.nextInt(32) : 28 + random.nextInt(20);
        int longRadius = large ? 7 + random.nextInt(3) : 4 + random.nextInt(3);
        int shortRadius = large ? 4 + random.nextInt(2) : 2 + random.nextInt(2);
        boolean alongX = random.nextBoolean();
        double phase = random.nextDouble() * Math.PI * 2.0D;
        int changed = 0;

        for (int y = 0; y < depth; y++) {
            int worldY = origin.getY() - y;
            // Digging stops five blocks above the level's minimum height even if the chosen depth
            // is not reached.
            if (worldY <= level.getMinY() + 5) break;
            // Centre drift is capped: a long radius of 8 gives min(4, 4.4) = 4 blocks of sway, and
            // a short radius of 2 gives 1.1.
            double bendLong = Math.sin(phase + y * 0.16D) * Math.min(4.0D, longRadius * 0.55D);
            double bendShort = Math.sin(phase * 0.73D + y * 0.11D) * Math.min(2.0D, shortRadius * 0.55D);
            int centerX = origin.getX() + (int) Math.round(alongX ? bendLong : bendShort);
            int centerZ = origin.getZ() + (int) Math.round(alongX ? bendShort : bendLong);
            // Pulse runs from 0.64 to 1.0; the top six layers widen further, by 1.48 at y = 0 down
            // to 1.08 at y = 5.
            double pulse = 0.82D + 0.18D * Math.sin(phase + y * 0.31D);
            double mouth = y < 6 ? 1.0D + (6 - y) * 0.08D : 1.0D;
            double radiusX = (alongX ? longRadius : shortRadius) * pulse * mouth;
            double radiusZ = (alongX ? shortRadius : longRadius) * pulse * mouth;

            // Elliptical slice: the inner part is hollowed out, the rim is lined with rainbow blocks
            for (int x = -(int) Math.ceil(radiusX); x <= Math.ceil(radiusX); x++) {
                for (int z = -(int) Math.ceil(radiusZ); z <= Math.ceil(radiusZ); z++) {
                    // Normalized ellipse distance: with radiusX 4 and x = 2, z = 0 it is 0.25, so
                    // that block becomes air; values from 0.61 to 1.0 form the coloured rim.
                    double bowl = x * x / (radiusX * radiusX) + z * z / (radiusZ * radiusZ);
                    if (bowl > 1.0D) continue;
                    BlockPos pos = new BlockPos(centerX + x, worldY, centerZ + z);
                    BlockState current = level.getBlockState(pos);
                    if (!current.is(BlockTags.OVERWORLD_CARVER_REPLACEABLES)) continue;
                    if (bowl < 0.61D) {
                        level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS);
                    } else {
                        // floorMod keeps the index non-negative for negative x or z, and the 3 and
                        // 5 weights shift colours diagonally and from layer to layer.
                        int color = Math.floorMod(y + x * 3 + z * 5, RAINBOW.size());
                        level.setBlock(pos, RAINBOW.get(color).defaultBlockState(), Block.UPDATE_CLIENTS);
                    }
                    changed++;
                }
            }
        }
        // Reports success only if at least one block was replaced.
        return changed > 0;
    }
}
