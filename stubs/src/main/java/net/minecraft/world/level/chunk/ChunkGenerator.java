// Stand-in for Minecraft 26.1.2's ChunkGenerator: what fills a level's chunks, with its biome source: the terrain (in the subclasses), then the biomes' carvers and placed features by decoration step.
package net.minecraft.world.level.chunk;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.carver.ConfiguredWorldCarver;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;

public abstract class ChunkGenerator {
    /** A data file's form: "minecraft:noise" (NoiseBasedChunkGenerator) or "minecraft:flat" (FlatLevelSource). */
    public static final Codec<ChunkGenerator> CODEC = Codec.STRING.dispatch("type", ChunkGenerator::type, type -> switch (type) {
        case "minecraft:noise" -> net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator.CODEC;
        case "minecraft:flat" -> net.minecraft.world.level.levelgen.FlatLevelSource.CODEC;
        default -> new MapCodec<ChunkGenerator>() {
            @Override
            public <T> DataResult<ChunkGenerator> decode(DynamicOps<T> ops, java.util.Map<String, T> input) {
                return DataResult.error(() -> "Unknown chunk generator type: " + type);
            }

            @Override
            public <T> DataResult<Void> encode(ChunkGenerator input, DynamicOps<T> ops, java.util.Map<String, T> output) {
                return DataResult.error(() -> "Unknown chunk generator type: " + type);
            }
        };
    });

    private final BiomeSource biomeSource;

    protected ChunkGenerator(BiomeSource biomeSource) {
        this.biomeSource = biomeSource;
    }

    public BiomeSource getBiomeSource() {
        return biomeSource;
    }

    /** The type id that data names this generator by. */
    protected String type() {
        return "minecraft:noise";
    }

    /** The column the generator would make at x, z: a generator without terrain makes all air. */
    public net.minecraft.world.level.NoiseColumn getBaseColumn(int x, int z, net.minecraft.world.level.LevelHeightAccessor height,
            net.minecraft.world.level.levelgen.RandomState randomState) {
        net.minecraft.world.level.block.state.BlockState[] column =
                new net.minecraft.world.level.block.state.BlockState[height.getMaxY() - height.getMinY() + 1];
        java.util.Arrays.fill(column, net.minecraft.world.level.block.Blocks.AIR.defaultBlockState());
        return new net.minecraft.world.level.NoiseColumn(height.getMinY(), column);
    }

    /** Fills the chunk's terrain; a generator without terrain fills nothing. */
    public void fillFromNoise(WorldGenLevel level, ChunkPos chunk) {
    }

    /**
     * Runs the carvers of the biomes of the chunks around (within a carver's range) into this chunk: each carver of the
     * biome at a start chunk's corner, with that chunk's own random, cuts what it starts there.
     */
    public void applyCarvers(WorldGenLevel level, ChunkPos chunk) {
        Climate.Sampler sampler = new Climate.Sampler(level.getSeed());
        int range = net.minecraft.world.level.levelgen.carver.WorldCarver.CANYON.getRange();
        for (int dx = -range; dx <= range; dx++) {
            for (int dz = -range; dz <= range; dz++) {
                ChunkPos start = new ChunkPos(chunk.x() + dx, chunk.z() + dz);
                List<ConfiguredWorldCarver<?>> carvers = biomeSource.getNoiseBiome(start.getMinBlockX() >> 2, 0,
                        start.getMinBlockZ() >> 2, sampler).value().getGenerationSettings().getCarvers();
                for (int index = 0; index < carvers.size(); index++) {
                    RandomSource random = RandomSource.create(seed(level.getSeed() + index, start.x(), start.z(), 0));
                    if (carvers.get(index).isStartChunk(random)) {
                        carvers.get(index).carve(level, chunk, start, random);
                    }
                }
            }
        }
    }

    /**
     * Places, step by step, the placed features of the biomes found in the chunk (each feature once, in the biomes'
     * order), from the chunk's corner at the level's bottom; each feature has its own random of the world seed, the
     * chunk, the step and its index, and a biome filter keeps it to the biomes that list it.
     */
    public void applyBiomeDecoration(WorldGenLevel level, ChunkPos chunk) {
        Set<Holder<Biome>> biomes = biomesIn(level, chunk);
        BlockPos origin = new BlockPos(chunk.getMinBlockX(), level.getMinY(), chunk.getMinBlockZ());
        for (int step = 0; step < GenerationStep.Decoration.values().length; step++) {
            Set<PlacedFeature> features = new LinkedHashSet<>();
            for (Holder<Biome> biome : biomes) {
                List<List<PlacedFeature>> steps = biome.value().getGenerationSettings().features();
                features.addAll(steps.get(step));
            }
            List<PlacedFeature> ordered = new ArrayList<>(features);
            for (int index = 0; index < ordered.size(); index++) {
                RandomSource random = RandomSource.create(seed(level.getSeed(), chunk.x(), chunk.z(), step * 10000L + index + 1));
                ordered.get(index).placeWithBiomeCheck(level, this, random, origin);
            }
        }
    }

    /**
     * Starts, in the chunk, the structures whose structure sets place one there (one drawn by weight from each set):
     * the structure finds its generation point (in its biomes) and its pieces are placed over this chunk and its
     * eight neighbours, whose terrain is there.
     */
    public void createStructures(WorldGenLevel level, net.minecraft.world.level.StructureManager structures, ChunkPos chunk) {
        for (net.minecraft.world.level.levelgen.structure.StructureSet set : net.minecraft.core.registries.BuiltInRegistries.STRUCTURE_SET) {
            if (!set.placement().isStructureChunk(level.getSeed(), chunk.x(), chunk.z())) {
                continue;
            }
            RandomSource random = RandomSource.create(seed(level.getSeed(), chunk.x(), chunk.z(), set.placement().salt()));
            net.minecraft.world.level.levelgen.structure.Structure structure =
                    net.minecraft.core.registries.BuiltInRegistries.STRUCTURE.getValue(set.pick(random));
            Climate.Sampler sampler = new Climate.Sampler(level.getSeed());
            net.minecraft.world.level.levelgen.structure.StructureStart start = structure.generate(
                    new net.minecraft.world.level.levelgen.structure.Structure.GenerationContext(this,
                            new net.minecraft.world.level.levelgen.RandomState(null, level.getSeed()), random, chunk, level),
                    pos -> biomeSource.getNoiseBiome(pos.getX() >> 2, pos.getY() >> 2, pos.getZ() >> 2, sampler));
            if (start != null) {
                structures.setStartForStructure(start);
                start.placeInChunk(level, structures, this, random, new net.minecraft.world.level.levelgen.structure.BoundingBox(
                        chunk.getMinBlockX() - 16, level.getMinY(), chunk.getMinBlockZ() - 16, chunk.getMaxBlockX() + 16,
                        level.getMaxY(), chunk.getMaxBlockZ() + 16), chunk);
            }
        }
    }

    /** The biomes at the chunk's quarter cells, every 16 blocks up its height. */
    private Set<Holder<Biome>> biomesIn(WorldGenLevel level, ChunkPos chunk) {
        Climate.Sampler sampler = new Climate.Sampler(level.getSeed());
        Set<Holder<Biome>> biomes = new LinkedHashSet<>();
        for (int y = level.getMinY(); y <= level.getMaxY(); y += 16) {
            for (int qx = 0; qx < 4; qx++) {
                for (int qz = 0; qz < 4; qz++) {
                    biomes.add(biomeSource.getNoiseBiome((chunk.getMinBlockX() >> 2) + qx, y >> 2, (chunk.getMinBlockZ() >> 2) + qz, sampler));
                }
            }
        }
        return biomes;
    }

    /** A seed of the world seed, a chunk and a salt, as the game's worldgen randoms mix them. */
    public static long seed(long worldSeed, int chunkX, int chunkZ, long salt) {
        long seed = worldSeed ^ chunkX * 341873128712L ^ chunkZ * 132897987541L ^ salt * 0x9E3779B97F4A7C15L;
        return seed ^ seed >>> 29;
    }
}
