// Stand-in for Minecraft 26.1.2's TreeConfiguration: a tree's log and leaf providers, trunk and foliage placers, the
// dirt under it and the free space it needs (decorators, root placers and vines are not rebuilt).
package net.minecraft.world.level.levelgen.feature.configurations;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.featuresize.FeatureSize;
import net.minecraft.world.level.levelgen.feature.foliageplacers.FoliagePlacer;
import net.minecraft.world.level.levelgen.feature.stateproviders.BlockStateProvider;
import net.minecraft.world.level.levelgen.feature.trunkplacers.TrunkPlacer;

public record TreeConfiguration(BlockStateProvider trunkProvider, TrunkPlacer trunkPlacer,
        BlockStateProvider foliageProvider, FoliagePlacer foliagePlacer, BlockStateProvider dirtProvider,
        FeatureSize minimumSize, boolean forceDirt) implements FeatureConfiguration {
    public static final Codec<TreeConfiguration> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            BlockStateProvider.CODEC.fieldOf("trunk_provider").forGetter(TreeConfiguration::trunkProvider),
            TrunkPlacer.CODEC.fieldOf("trunk_placer").forGetter(TreeConfiguration::trunkPlacer),
            BlockStateProvider.CODEC.fieldOf("foliage_provider").forGetter(TreeConfiguration::foliageProvider),
            FoliagePlacer.CODEC.fieldOf("foliage_placer").forGetter(TreeConfiguration::foliagePlacer),
            BlockStateProvider.CODEC.fieldOf("dirt_provider").forGetter(TreeConfiguration::dirtProvider),
            FeatureSize.CODEC.fieldOf("minimum_size").forGetter(TreeConfiguration::minimumSize),
            Codec.BOOL.optionalFieldOf("force_dirt", false).forGetter(TreeConfiguration::forceDirt))
            .apply(instance, TreeConfiguration::new));

    /** The dirt under the trunk: set unless that block is already the dirt (or FORCE_DIRT says always). */
    public void placeDirt(WorldGenLevel level, RandomSource random, BlockPos pos) {
        BlockState dirt = dirtProvider.getState(random, pos);
        if (forceDirt || !level.getBlockState(pos).is(dirt.getBlock())) {
            level.setBlock(pos, dirt, Block.UPDATE_CLIENTS);
        }
    }
}
