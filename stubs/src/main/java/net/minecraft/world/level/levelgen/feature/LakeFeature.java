// Stand-in for Minecraft 26.1.2's LakeFeature: a lake of one fluid in a 16x8x16 box of a few random blobs, water below its middle, air above, within a barrier (not the game's exact shape).
package net.minecraft.world.level.levelgen.feature;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.configurations.FeatureConfiguration;

public class LakeFeature extends Feature<LakeFeature.Configuration> {
    public LakeFeature(Codec<Configuration> codec) {
        super(codec);
    }

    /**
     * Shapes four to seven blobs in the box from origin - (8, 4, 8); none is placed where the box would spill (a
     * fluid around it above the water line, or an open side below it). The blobs' lower half is the fluid, the upper
     * half air, and the open blocks around the fluid become the barrier.
     */
    @Override
    public boolean place(FeaturePlaceContext<Configuration> context) {
        net.minecraft.world.level.WorldGenLevel level = context.level();
        net.minecraft.util.RandomSource random = context.random();
        if (context.origin().getY() <= level.getMinY() + 4) {
            return false;
        }
        net.minecraft.core.BlockPos corner = context.origin().offset(-8, -4, -8);
        boolean[] shape = new boolean[16 * 16 * 8];
        int blobs = random.nextInt(4) + 4;
        for (int blob = 0; blob < blobs; blob++) {
            double sizeX = random.nextDouble() * 6.0 + 3.0;
            double sizeY = random.nextDouble() * 4.0 + 2.0;
            double sizeZ = random.nextDouble() * 6.0 + 3.0;
            double centerX = random.nextDouble() * (16.0 - sizeX - 2.0) + 1.0 + sizeX / 2.0;
            double centerY = random.nextDouble() * (8.0 - sizeY - 4.0) + 2.0 + sizeY / 2.0;
            double centerZ = random.nextDouble() * (16.0 - sizeZ - 2.0) + 1.0 + sizeZ / 2.0;
            for (int x = 1; x < 15; x++) {
                for (int z = 1; z < 15; z++) {
                    for (int y = 1; y < 7; y++) {
                        double dx = (x - centerX) / (sizeX / 2.0);
                        double dy = (y - centerY) / (sizeY / 2.0);
                        double dz = (z - centerZ) / (sizeZ / 2.0);
                        if (dx * dx + dy * dy + dz * dz < 1.0) {
                            shape[(x * 16 + z) * 8 + y] = true;
                        }
                    }
                }
            }
        }
        for (int x = 0; x < 16; x++) {
            for (int z = 0; z < 16; z++) {
                for (int y = 0; y < 8; y++) {
                    if (edge(shape, x, y, z)) {
                        BlockState state = level.getBlockState(corner.offset(x, y, z));
                        if (y >= 4 && state.liquid() || y < 4 && !state.isSolid() && state != context.config().fluid()) {
                            return false;
                        }
                    }
                }
            }
        }
        for (int x = 0; x < 16; x++) {
            for (int z = 0; z < 16; z++) {
                for (int y = 0; y < 8; y++) {
                    net.minecraft.core.BlockPos pos = corner.offset(x, y, z);
                    if (shape[(x * 16 + z) * 8 + y]) {
                        level.setBlock(pos, y < 4 ? context.config().fluid()
                                : net.minecraft.world.level.block.Blocks.AIR.defaultBlockState(), 2);
                    } else if (y < 4 && edge(shape, x, y, z) && !level.getBlockState(pos).isSolid()) {
                        level.setBlock(pos, context.config().barrier(), 2);
                    }
                }
            }
        }
        return true;
    }

    /** Whether the cell is outside the shape and touches it on a side. */
    private static boolean edge(boolean[] shape, int x, int y, int z) {
        if (shape[(x * 16 + z) * 8 + y]) {
            return false;
        }
        int[][] sides = {{1, 0, 0}, {-1, 0, 0}, {0, 1, 0}, {0, -1, 0}, {0, 0, 1}, {0, 0, -1}};
        for (int[] side : sides) {
            int nx = x + side[0];
            int ny = y + side[1];
            int nz = z + side[2];
            if (nx >= 0 && nx < 16 && nz >= 0 && nz < 16 && ny >= 0 && ny < 8 && shape[(nx * 16 + nz) * 8 + ny]) {
                return true;
            }
        }
        return false;
    }

    public record Configuration(BlockState fluid, BlockState barrier) implements FeatureConfiguration {
        public static final Codec<Configuration> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                BlockState.CODEC.fieldOf("fluid").forGetter(Configuration::fluid),
                BlockState.CODEC.fieldOf("barrier").forGetter(Configuration::barrier)).apply(instance, Configuration::new));
    }
}
