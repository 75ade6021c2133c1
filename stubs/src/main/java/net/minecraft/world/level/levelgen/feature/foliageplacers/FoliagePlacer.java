// Stand-in for Minecraft 26.1.2's FoliagePlacer: places a tree's leaves around where its trunk attaches them.
package net.minecraft.world.level.levelgen.feature.foliageplacers;

import com.mojang.serialization.Codec;

import java.util.Map;
import java.util.function.BiConsumer;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.util.ExtraCodecs;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.configurations.TreeConfiguration;

public abstract class FoliagePlacer {
    private static final Identifier BLOB = Identifier.withDefaultNamespace("blob_foliage_placer");
    public static final Codec<FoliagePlacer> CODEC = ExtraCodecs.dispatch("type", placer -> BLOB,
            Map.of(BLOB, BlobFoliagePlacer.CODEC));

    public abstract void createFoliage(BiConsumer<BlockPos, BlockState> setter, RandomSource random,
            TreeConfiguration config, FoliageAttachment attachment);

    /** Where a trunk attaches foliage, how much wider it is, and whether it sits on a 2x2 trunk. */
    public record FoliageAttachment(BlockPos pos, int radiusOffset, boolean doubleTrunk) {
    }
}
