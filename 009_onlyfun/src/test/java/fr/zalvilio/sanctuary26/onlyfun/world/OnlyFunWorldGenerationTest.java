/*
 * Starts a real Sanctuary-level world in a temporary directory and checks Only Fun's generation as
 * chunks load. luckyColumn predicts, from the seed and a chunk's biomes, whether the lucky block
 * roll passes and which column it picks. The first test compares that prediction with the loaded
 * chunk. The second finds the first chunk the cobble dungeon structure set accepts, loads it and
 * its pieces' chunks, and checks every room corner. The host is started once for the class and
 * stopped after all its tests.
 */
package fr.zalvilio.sanctuary26.onlyfun.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.zalvilio.sanctuary26.onlyfun.registry.OnlyFunRegistries;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.fabricmc.loader.impl.StandInHost;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.levelgen.structure.StructureStart;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Only Fun's lucky block and Cobble Dungeon, generated in a Sanctuary world's stone as its chunks load. */
class OnlyFunWorldGenerationTest {
    @TempDir
    static Path runDir;
    static StandInHost host;
    static ServerLevel overworld;

    @BeforeAll
    static void startSanctuaryWorld() throws Exception {
        Files.writeString(runDir.resolve("server.properties"), "level-type=sanctuary:sanctuary\n");
        host = StandInHost.start(runDir, false);
        overworld = host.server().overworld();
    }

    @AfterAll
    static void stop() {
        host.stop();
    }

    /**
     * The lucky block's roll and column in the chunk, drawn as the chunk's decoration draws them: the random of its
     * step and its index among the step's features of the chunk's biomes (rarity 1 in 64, then the column); null when
     * the roll fails.
     */
    static BlockPos luckyColumn(ChunkPos chunk) {
        // Collects the distinct local-modification features of every biome in the chunk, in
        // first-seen order, to find the lucky block's index among them.
        ChunkGenerator generator = overworld.getChunkSource().getGenerator();
        Climate.Sampler sampler = new Climate.Sampler(overworld.getSeed());
        Set<PlacedFeature> features = new LinkedHashSet<>();
        // Biomes are sampled every 16 blocks of height and at each of the 4 × 4 quart positions.
        // The >> 2 turns block coordinates into quart coordinates, so block x 32 is quart 8.
        for (int y = overworld.getMinY(); y <= overworld.getMaxY(); y += 16) {
            for (int qx = 0; qx < 4; qx++) {
                for (int qz = 0; qz < 4; qz++) {
                    features.addAll(generator.getBiomeSource().getNoiseBiome((chunk.getMinBlockX() >> 2) + qx, y >> 2,
                            (chunk.getMinBlockZ() >> 2) + qz, sampler).value().getGenerationSettings().features()
                            .get(GenerationStep.Decoration.LOCAL_MODIFICATIONS.ordinal()));
                }
            }
        }
        // indexOf gives -1 when no biome in the chunk lists the feature, and the roll then returns
        // null below.
        int index = new ArrayList<>(features).indexOf(BuiltInRegistries.PLACED_FEATURE.getValue(OnlyFunWorldGeneration.LUCKY_BLOCK.identifier()));
        // The salt is the step ordinal × 10000 + index + 1. LOCAL_MODIFICATIONS has ordinal 2, so
        // index 5 gives 20006.
        RandomSource random = RandomSource.create(ChunkGenerator.seed(overworld.getSeed(), chunk.x(), chunk.z(),
                GenerationStep.Decoration.LOCAL_MODIFICATIONS.ordinal() * 10000L + index + 1));
        // The first float decides the 1 in 64 roll, and only when it passes are two ints drawn, x
        // then z. The draws must match this order, or the predicted column would differ.
        if (index < 0 || random.nextFloat() >= 1.0F / 64) {
            return null;
        }
        // y is left at 0 because only the column is predicted; hasLuckyBlock searches its whole
        // height.
        return new BlockPos(chunk.getMinBlockX() + random.nextInt(16), 0, chunk.getMinBlockZ() + random.nextInt(16));
    }

    /**
     * Checks every y of the column, from the world's bottom to its top inclusive.
     */
    static boolean hasLuckyBlock(int x, int z) {
        for (int y = overworld.getMinY(); y <= overworld.getMaxY(); y++) {
            if (overworld.getBlockState(new BlockPos(x, y, z)).is(OnlyFunRegistries.LUCKY_BLOCK)) {
                return true;
            }
        }
        return false;
    }

    @Test
    void aChunkGetsItsLuckyBlockWhenItsRollSaysSo() {
        ChunkPos lucky = null;
        ChunkPos unlucky = null;
        // Walks chunks 32 per row (i = 33 is chunk 1, 1) until one chunk whose roll passes and one
        // whose roll fails have been found.
        for (int i = 0; lucky == null || unlucky == null; i++) {
            ChunkPos chunk = new ChunkPos(i % 32, i / 32);
            if (luckyColumn(chunk) != null) {
                lucky = lucky == null ? chunk : lucky;
            } else {
                unlucky = unlucky == null ? chunk : unlucky;
            }
        }
        BlockPos column = luckyColumn(lucky);
        // Loading the chunk generates it, so the predicted column must then hold a lucky block.
        overworld.getChunkSource().load(lucky.x(), lucky.z());
        assertTrue(hasLuckyBlock(column.getX(), column.getZ()), "lucky block in " + column);
        overworld.getChunkSource().load(unlucky.x(), unlucky.z());
        // None of the 256 columns of the chunk whose roll failed may hold a lucky block.
        for (int dx = 0; dx < 16; dx++) {
            for (int dz = 0; dz < 16; dz++) {
                assertFalse(hasLuckyBlock(unlucky.getMinBlockX() + dx, unlucky.getMinBlockZ() + dz));
            }
        }
    }

    @Test
    void aCobbleDungeonStartsInStoneWhereItsStructureSetSaysAndItsRoomsStandOnceTheirChunksLoad() {
        StructureSet set = BuiltInRegistries.STRUCTURE_SET.getValue(Identifier.parse("onlyfun:cobble_dungeons"));
        List<StructureStart> starts = List.of();
        // Walks chunks 64 per row until the set's placement accepts one and loading that chunk
        // yields at least one start.
        for (int i = 0; starts.isEmpty(); i++) {
            ChunkPos chunk = new ChunkPos(i % 64, i / 64);
            if (set.placement().isStructureChunk(overworld.getSeed(), chunk.x(), chunk.z())) {
                overworld.getChunkSource().load(chunk.x(), chunk.z());
                starts = overworld.structureManager().startsIn(chunk);
            }
        }
        assertEquals(OnlyFunStructures.COBBLE_DUNGEON, starts.getFirst().getStructure().type());
        // Its first room lies in rock (the structure's own search), up to 32 blocks from the start chunk: the rooms
        // placed with that chunk stand, the retrofit builds the others when their chunk loads.
        for (StructurePiece piece : starts.getFirst().getPieces()) {
            BoundingBox box = piece.getBoundingBox();
            // Only the chunk at each piece's lowest corner is loaded.
            overworld.getChunkSource().load(box.minX() >> 4, box.minZ() >> 4);
        }
        host.tick(20);
        // Pieces 6 blocks tall are taken as rooms. There must be at least one, and each one's
        // lowest corner must be cobblestone or mossy cobblestone.
        List<BoundingBox> rooms = starts.getFirst().getPieces().stream().map(StructurePiece::getBoundingBox)
                .filter(box -> box.getYSpan() == 6).toList();
        assertFalse(rooms.isEmpty());
        for (BoundingBox room : rooms) {
            BlockState corner = overworld.getBlockState(new BlockPos(room.minX(), room.minY(), room.minZ()));
            assertTrue(corner.is(Blocks.COBBLESTONE) || corner.is(Blocks.MOSSY_COBBLESTONE), corner + " at " + room);
        }
    }
}
