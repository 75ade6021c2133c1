// Stand-in for Minecraft 26.1.2's TrunkPlacer: places a tree's trunk (base_height plus two random parts) and says where
// its foliage goes.
package net.minecraft.world.level.levelgen.feature.trunkplacers;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.util.ExtraCodecs;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.configurations.TreeConfiguration;
import net.minecraft.world.level.levelgen.feature.foliageplacers.FoliagePlacer;

public abstract class TrunkPlacer {
    private static final Identifier STRAIGHT = Identifier.withDefaultNamespace("straight_trunk_placer");
    private static final Identifier GIANT = Identifier.withDefaultNamespace("giant_trunk_placer");
    /**
     * Only the straight and giant types decode here, and any other subclass would be written as
     * straight, while the game's registry holds many more trunk placer types.
     */
    public static final Codec<TrunkPlacer> CODEC = ExtraCodecs.dispatch("type",
            placer -> placer instanceof GiantTrunkPlacer ? GIANT : STRAIGHT,
            Map.of(STRAIGHT, StraightTrunkPlacer.CODEC, GIANT, GiantTrunkPlacer.CODEC));

    protected final int baseHeight;
    protected final int heightRandA;
    protected final int heightRandB;

    protected TrunkPlacer(int baseHeight, int heightRandA, int heightRandB) {
        this.baseHeight = baseHeight;
        this.heightRandA = heightRandA;
        this.heightRandB = heightRandB;
    }

    protected static <P extends TrunkPlacer> MapCodec<P> codec(Function3<P> constructor) {
        return RecordCodecBuilder.mapCodec(instance -> instance.group(
                Codec.intRange(0, 32).fieldOf("base_height").forGetter(placer -> placer.baseHeight),
                Codec.intRange(0, 24).fieldOf("height_rand_a").forGetter(placer -> placer.heightRandA),
                Codec.intRange(0, 24).fieldOf("height_rand_b").forGetter(placer -> placer.heightRandB))
                .apply(instance, constructor::apply));
    }

    public int getTreeHeight(RandomSource random) {
        return baseHeight + random.nextInt(heightRandA + 1) + random.nextInt(heightRandB + 1);
    }

    /** Sets the trunk's logs (and the dirt under it) through SETTER; answers where the foliage attaches. */
    public abstract List<FoliagePlacer.FoliageAttachment> placeTrunk(WorldGenLevel level, BiConsumer<BlockPos, BlockState> setter,
            RandomSource random, int height, BlockPos origin, TreeConfiguration config);

    /** The column width the trunk takes (1, or 2 for a 2x2 trunk). */
    public int width() {
        return 1;
    }

    protected interface Function3<P> {
        P apply(int baseHeight, int heightRandA, int heightRandB);
    }
}
