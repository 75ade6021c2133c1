// Stand-in for Minecraft 26.1.2's NoiseBasedChunkGenerator: a chunk generator driven by noise settings: solid (the default block) where the final density is positive, the default fluid below sea level elsewhere, then the surface rule down from the top of the ground (no aquifers or caves of the router).
package net.minecraft.world.level.levelgen;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;

public class NoiseBasedChunkGenerator extends ChunkGenerator {
    /**
     * Noise settings by id: the ones data holds, or for a vanilla id without data the stand-in's empty ones (nothing
     * filled); another unknown id fails, naming it.
     */
    private static final Codec<Holder<NoiseGeneratorSettings>> SETTINGS_CODEC = Identifier.CODEC.comapFlatMap(id -> {
        if (BuiltInRegistries.NOISE_SETTINGS.containsKey(id)) {
            return DataResult.success(BuiltInRegistries.NOISE_SETTINGS.get(id).orElseThrow());
        }
        return id.getNamespace().equals("minecraft") ? DataResult.success(ServerLevel.noiseSettings(id))
                : DataResult.error(() -> "Unbound values in registry minecraft:worldgen/noise_settings: [" + id + "]");
    }, holder -> holder.unwrapKey().orElseThrow().identifier());
    public static final MapCodec<NoiseBasedChunkGenerator> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            BiomeSource.CODEC.fieldOf("biome_source").forGetter(ChunkGenerator::getBiomeSource),
            SETTINGS_CODEC.fieldOf("settings").forGetter(NoiseBasedChunkGenerator::generatorSettings))
            .apply(instance, NoiseBasedChunkGenerator::new));

    private final Holder<NoiseGeneratorSettings> settings;
    private RandomState randomState;
    private DensityFunction finalDensity;

    public NoiseBasedChunkGenerator(BiomeSource biomeSource, Holder<NoiseGeneratorSettings> settings) {
        super(biomeSource);
        this.settings = settings;
    }

    public Holder<NoiseGeneratorSettings> generatorSettings() {
        return settings;
    }

    /** The final density with its noises made from the seed, as the generator's RandomState wires it. */
    private DensityFunction finalDensity(long seed) {
        if (randomState == null || randomState.seed() != seed) {
            randomState = new RandomState(settings.unwrapKey().orElse(null), seed);
            finalDensity = randomState.wire(settings.value().finalDensity());
        }
        return finalDensity;
    }

    /**
     * The final density over a box of columns, as the game interpolates it: computed at the corners of cells 4 blocks
     * wide and 8 high, trilinearly between them. Indexed [x][y - minY][z] from the box's corner x0, z0.
     */
    private double[][][] density(DensityFunction density, int x0, int z0, int width, int minY, int maxY) {
        int cellsX = Math.ceilDiv(width, 4);
        int cellsY = Math.ceilDiv(maxY - minY + 1, 8);
        double[][][] corners = new double[cellsX + 1][cellsY + 1][cellsX + 1];
        for (int i = 0; i <= cellsX; i++) {
            for (int j = 0; j <= cellsY; j++) {
                for (int k = 0; k <= cellsX; k++) {
                    corners[i][j][k] = density.compute(new DensityFunction.SinglePointContext(x0 + 4 * i, minY + 8 * j, z0 + 4 * k));
                }
            }
        }
        double[][][] values = new double[width][maxY - minY + 1][width];
        for (int x = 0; x < width; x++) {
            for (int y = 0; y <= maxY - minY; y++) {
                for (int z = 0; z < width; z++) {
                    int i = x / 4;
                    int j = y / 8;
                    int k = z / 4;
                    double fx = (x % 4) / 4.0;
                    double fy = (y % 8) / 8.0;
                    double fz = (z % 4) / 4.0;
                    double low = lerp(fz, lerp(fx, corners[i][j][k], corners[i + 1][j][k]), lerp(fx, corners[i][j][k + 1], corners[i + 1][j][k + 1]));
                    double high = lerp(fz, lerp(fx, corners[i][j + 1][k], corners[i + 1][j + 1][k]),
                            lerp(fx, corners[i][j + 1][k + 1], corners[i + 1][j + 1][k + 1]));
                    values[x][y][z] = lerp(fy, low, high);
                }
            }
        }
        return values;
    }

    private static double lerp(double delta, double start, double end) {
        return start + delta * (end - start);
    }

    /** The state of a density at y: the default block where positive, the default fluid below sea level, else null (air). */
    private BlockState stateAt(double density, int y) {
        NoiseGeneratorSettings noise = settings.value();
        if (density > 0.0) {
            return noise.defaultBlock();
        }
        return y < noise.seaLevel() ? noise.defaultFluid() : null;
    }

    @Override
    public NoiseColumn getBaseColumn(int x, int z, LevelHeightAccessor height, RandomState randomState) {
        NoiseColumn column = super.getBaseColumn(x, z, height, randomState);
        NoiseGeneratorSettings noise = settings.value();
        int minY = Math.max(noise.minY(), height.getMinY());
        int maxY = Math.min(noise.minY() + noise.height() - 1, height.getMaxY());
        if (noise.finalDensity() != null && minY <= maxY) {
            int x0 = Math.floorDiv(x, 4) * 4;
            int z0 = Math.floorDiv(z, 4) * 4;
            double[][][] values = density(finalDensity(randomState.seed()), x0, z0, 4, minY, maxY);
            for (int y = minY; y <= maxY; y++) {
                BlockState state = stateAt(values[x - x0][y - minY][z - z0], y);
                if (state != null) {
                    column.column()[y - height.getMinY()] = state;
                }
            }
        }
        return column;
    }

    @Override
    public void fillFromNoise(WorldGenLevel level, ChunkPos chunk) {
        NoiseGeneratorSettings noise = settings.value();
        int minY = Math.max(noise.minY(), level.getMinY());
        int maxY = Math.min(noise.minY() + noise.height() - 1, level.getMaxY());
        if (noise.finalDensity() == null || minY > maxY) {
            return;
        }
        double[][][] values = density(finalDensity(level.getSeed()), chunk.getMinBlockX(), chunk.getMinBlockZ(), 16, minY, maxY);
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        for (int x = 0; x < 16; x++) {
            for (int z = 0; z < 16; z++) {
                // The depth of the default block below the last air or fluid above it, where the surface rule acts.
                int depth = -1;
                for (int y = maxY; y >= minY; y--) {
                    BlockState state = stateAt(values[x][y - minY][z], y);
                    depth = state == noise.defaultBlock() ? depth + 1 : -1;
                    if (depth >= 0 && noise.surfaceRule().isPresent()) {
                        state = java.util.Objects.requireNonNullElse(noise.surfaceRule().get().apply(depth), state);
                    }
                    if (state != null) {
                        level.setBlock(cursor.set(chunk.getMinBlockX() + x, y, chunk.getMinBlockZ() + z), state, 2);
                    }
                }
            }
        }
    }
}
