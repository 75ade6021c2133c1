// Stand-in for Minecraft 26.1.2's BlobFoliagePlacer: HEIGHT+1 square layers of leaves, from OFFSET above the trunk's
// top downwards, one block narrower than RADIUS in the top two layers, with some corners left out.
package net.minecraft.world.level.levelgen.feature.foliageplacers;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.function.BiConsumer;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.configurations.TreeConfiguration;

public class BlobFoliagePlacer extends FoliagePlacer {
    /**
     * Radius and offset are fixed ints here, while the game reads each as an int provider and
     * samples it for each tree.
     */
    public static final MapCodec<BlobFoliagePlacer> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            Codec.intRange(0, 16).fieldOf("radius").forGetter(placer -> placer.radius),
            Codec.intRange(0, 16).fieldOf("offset").forGetter(placer -> placer.offset),
            Codec.intRange(0, 16).fieldOf("height").forGetter(placer -> placer.height))
            .apply(instance, BlobFoliagePlacer::new));

    private final int radius;
    private final int offset;
    private final int height;

    public BlobFoliagePlacer(int radius, int offset, int height) {
        this.radius = radius;
        this.offset = offset;
        this.height = height;
    }

    @Override
    public void createFoliage(BiConsumer<BlockPos, BlockState> setter, RandomSource random,
            TreeConfiguration config, FoliageAttachment attachment) {
        int extra = attachment.doubleTrunk() ? 1 : 0;
        for (int y = offset; y >= offset - height; y--) {
            int layer = Math.max(radius + attachment.radiusOffset() - 1 - y / 2, 0);
            for (int dx = -layer; dx <= layer + extra; dx++) {
                for (int dz = -layer; dz <= layer + extra; dz++) {
                    int edgeX = dx > 0 ? dx - extra : -dx;
                    int edgeZ = dz > 0 ? dz - extra : -dz;
                    boolean corner = layer > 0 && edgeX == layer && edgeZ == layer;
                    if (corner && (y == offset || random.nextInt(2) == 0)) {
                        continue;
                    }
                    BlockPos leaf = attachment.pos().offset(dx, y, dz);
                    setter.accept(leaf, config.foliageProvider().getState(random, leaf));
                }
            }
        }
    }
}
