// Stand-in for Minecraft 26.1.2's TwoLayersFeatureSize: LOWER_SIZE free around the trunk below LIMIT, UPPER_SIZE above.
package net.minecraft.world.level.levelgen.feature.featuresize;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

public class TwoLayersFeatureSize extends FeatureSize {
    /**
     * All three fields are required in this stub, while the game defaults limit, lower_size and
     * upper_size to 1, 0 and 1 and also reads min_clipped_height.
     */
    public static final MapCodec<TwoLayersFeatureSize> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            Codec.intRange(0, 81).fieldOf("limit").forGetter(size -> size.limit),
            Codec.intRange(0, 16).fieldOf("lower_size").forGetter(size -> size.lowerSize),
            Codec.intRange(0, 16).fieldOf("upper_size").forGetter(size -> size.upperSize))
            .apply(instance, TwoLayersFeatureSize::new));

    private final int limit;
    private final int lowerSize;
    private final int upperSize;

    public TwoLayersFeatureSize(int limit, int lowerSize, int upperSize) {
        this.limit = limit;
        this.lowerSize = lowerSize;
        this.upperSize = upperSize;
    }

    @Override
    public int getSizeAtHeight(int treeHeight, int y) {
        return y < limit ? lowerSize : upperSize;
    }
}
