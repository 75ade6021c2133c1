// Stand-in for Minecraft 26.1.2's FlatLevelSource: a flat generator, its layers stacked from the level's bottom, with one biome.
package net.minecraft.world.level.levelgen;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.FixedBiomeSource;
import net.minecraft.world.level.levelgen.flat.FlatLayerInfo;
import net.minecraft.world.level.levelgen.flat.FlatLevelGeneratorSettings;

/**
 * Generates a flat terrain from its settings, with one fixed biome: the base column and chunk
 * filling both stack each layer's default block state upward from the level's lowest y, in layer
 * order, and cut off whatever would rise past the level's top y.
 */
public class FlatLevelSource extends net.minecraft.world.level.chunk.ChunkGenerator {
    public static final MapCodec<FlatLevelSource> CODEC = FlatLevelGeneratorSettings.CODEC.fieldOf("settings")
            .xmap(FlatLevelSource::new, FlatLevelSource::settings);
    private final FlatLevelGeneratorSettings settings;

    public FlatLevelSource(FlatLevelGeneratorSettings settings) {
        super(new FixedBiomeSource(settings.biome()));
        this.settings = settings;
    }

    public FlatLevelGeneratorSettings settings() {
        return settings;
    }

    @Override
    protected String type() {
        return "minecraft:flat";
    }

    @Override
    public NoiseColumn getBaseColumn(int x, int z, LevelHeightAccessor height, RandomState randomState) {
        NoiseColumn column = super.getBaseColumn(x, z, height, randomState);
        int y = height.getMinY();
        for (FlatLayerInfo layer : settings.layers()) {
            for (int index = 0; index < layer.height() && y <= height.getMaxY(); index++, y++) {
                column.column()[y - height.getMinY()] = layer.block().defaultBlockState();
            }
        }
        return column;
    }

    @Override
    public void fillFromNoise(WorldGenLevel level, ChunkPos chunk) {
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        int y = level.getMinY();
        for (FlatLayerInfo layer : settings.layers()) {
            for (int index = 0; index < layer.height() && y <= level.getMaxY(); index++, y++) {
                for (int x = chunk.getMinBlockX(); x <= chunk.getMaxBlockX(); x++) {
                    for (int z = chunk.getMinBlockZ(); z <= chunk.getMaxBlockZ(); z++) {
                        level.setBlock(cursor.set(x, y, z), layer.block().defaultBlockState(), 2);
                    }
                }
            }
        }
    }
}
