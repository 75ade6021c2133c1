/*
 * Tests the Cobble Dungeon structure without normal world generation. The structure is parsed from
 * its JSON file, its start is searched in a flat rock generator, and the start is registered with
 * the overworld's structure manager. Chunk-load events are then fired by hand for every chunk its
 * pieces cover, and ticks let the retrofit build the blocks. Other tests cover the room and
 * corridor helpers, the lucky block biome addition, and what happens across host restarts. restart
 * replaces the shared host, server, overworld and player fields, so code after it must read them
 * again.
 */
package fr.zalvilio.sanctuary26.onlyfun.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import fr.zalvilio.sanctuary26.onlyfun.loot.OnlyFunChestLootTables;
import fr.zalvilio.sanctuary26.sanctuary.HostTest;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import net.fabricmc.fabric.api.biome.v1.BiomeModifications;
import net.fabricmc.fabric.api.biome.v1.BiomeSelectionContext;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerChunkEvents;
import net.fabricmc.loader.impl.StandInHost;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.FixedBiomeSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;

import org.junit.jupiter.api.Test;

class CobbleDungeonTest extends HostTest {
    /** Terrain for the structure to sample: rock up to y 59, air above. */
    static final class Rock extends ChunkGenerator {
        /**
         * One plains biome everywhere.
         */
        Rock() {
            super(new FixedBiomeSource(Biome.PLAINS));
        }

        @Override
        public NoiseColumn getBaseColumn(int x, int z, LevelHeightAccessor height, RandomState randomState) {
            // There is one state per y from minY to maxY inclusive, and stone fills indices 0 up
            // to 60 - minY, i.e. y up to 59. With minY -64 that is 124 stone states, then air.
            BlockState[] column = new BlockState[height.getMaxY() - height.getMinY() + 1];
            Arrays.fill(column, Blocks.AIR.defaultBlockState());
            Arrays.fill(column, 0, 60 - height.getMinY(), Blocks.STONE.defaultBlockState());
            return new NoiseColumn(height.getMinY(), column);
        }
    }

    /** Sets a dungeon start found in rock at chunk 20, 20, loads each chunk that its pieces stand in, and lets the retrofit run. */
    static List<StructurePiece> loadDungeon() throws Exception {
        // codec().codec() turns the structure type's map codec into a plain codec, so the JSON
        // object parses directly. getOrThrow fails the test on a bad file.
        CobbleDungeonStructure structure = OnlyFunStructures.COBBLE_DUNGEON.codec().codec().parse(JsonOps.INSTANCE,
                JsonParser.parseReader(new InputStreamReader(CobbleDungeonTest.class.getResourceAsStream(
                        "/data/onlyfun/worldgen/structure/cobble_dungeon.json"), StandardCharsets.UTF_8))).getOrThrow();
        ChunkPos origin = new ChunkPos(20, 20);
        // Chunk 20, 20 and seed 42 fix the search, and orElseThrow fails the test when no spot is
        // found.
        Structure.GenerationStub stub = structure.findGenerationPoint(new Structure.GenerationContext(new Rock(),
                new RandomState(null, 0L), RandomSource.create(42L), origin, overworld)).orElseThrow();
        StructureStart start = new StructureStart(structure, origin, 0, stub.getPiecesBuilder().build());
        List<StructurePiece> pieces = start.getPieces();
        BoundingBox room = pieces.getFirst().getBoundingBox();
        // The first piece must end at least 4 blocks below the rock top at y 60 and start at least
        // 4 above the world bottom. A maxY of 55 passes and 56 fails.
        assertTrue(room.maxY() < 60 - 4 && room.minY() >= overworld.getMinY() + 4, room.toString());

        overworld.structureManager().setStartForStructure(start);
        for (StructurePiece piece : pieces) {
            BoundingBox box = piece.getBoundingBox();
            // Shifting by 4 turns block coordinates into chunk coordinates, negative ones included
            // (-1 >> 4 is -1). Every chunk a piece's box spans gets one load event.
            for (int x = box.minX() >> 4; x <= box.maxX() >> 4; x++) {
                for (int z = box.minZ() >> 4; z <= box.maxZ() >> 4; z++) {
                    // The event is invoked directly with the chunk the source already holds,
                    // instead of loading it through the chunk source.
                    ServerChunkEvents.CHUNK_LOAD.invoker().onChunkLoad(overworld,
                            overworld.getChunkSource().getChunkNow(x, z), false);
                }
            }
        }
        // 40 ticks give the retrofit time to place the pieces.
        host.tick(40);
        return pieces;
    }

    @Test
    void aDungeonFoundInRockIsBuiltByTheRetrofitWhenItsChunksLoad() throws Exception {
        List<StructurePiece> pieces = loadDungeon();
        BoundingBox room = pieces.getFirst().getBoundingBox();
        // The room's lowest corner must be cobblestone or mossy cobblestone, and the block 4 in
        // and 2 up from it must be air, so the walls are solid and the inside is hollow.
        BlockState corner = overworld.getBlockState(new BlockPos(room.minX(), room.minY(), room.minZ()));
        assertTrue(corner.is(Blocks.COBBLESTONE) || corner.is(Blocks.MOSSY_COBBLESTONE), corner.toString());
        assertTrue(overworld.getBlockState(new BlockPos(room.minX() + 4, room.minY() + 2, room.minZ() + 4)).isAir());
        // Pieces 6 blocks tall are taken as rooms. A chest is looked for 2 in and 1 up from each
        // room's corner, and at least one must carry the cobble dungeon loot table.
        long chests = pieces.stream().filter(piece -> piece.getBoundingBox().getYSpan() == 6)
                .map(piece -> overworld.getBlockEntity(new BlockPos(piece.getBoundingBox().minX() + 2,
                        piece.getBoundingBox().minY() + 1, piece.getBoundingBox().minZ() + 2)))
                .filter(entity -> entity instanceof ChestBlockEntity chest
                        && OnlyFunChestLootTables.COBBLE_DUNGEON.equals(chest.getLootTable()))
                .count();
        assertTrue(chests >= 1);

        StructurePieceSerializationContext context = new StructurePieceSerializationContext();
        // The last piece is written to NBT, read back through the piece type and written again.
        // Equal tags show that every saved field survives the round trip.
        StructurePiece loaded = OnlyFunStructures.COBBLE_DUNGEON_PIECE.load(context, pieces.getLast().createTag(context));
        assertEquals(pieces.getLast().createTag(context), loaded.createTag(context));
    }

    /** The stand-in keeps no blocks across a stop, as if the dungeon had been mined out: the world opened again is left so. */
    @Test
    void aWorldOpenedAgainKeepsItsMinedOutDungeonAndAnotherWorldInTheSameProcessIsBuilt() throws Exception {
        // The dungeon is built first in the current world, then the host restarts on the same
        // directory.
        aDungeonFoundInRockIsBuiltByTheRetrofitWhenItsChunksLoad();
        restart(runDir);
        BoundingBox room = loadDungeon().getFirst().getBoundingBox();
        BlockState corner = overworld.getBlockState(new BlockPos(room.minX(), room.minY(), room.minZ()));
        // Reopened, the same world's corner is neither cobblestone kind, so it is not built a
        // second time. A new directory under runDir then gets the dungeon built once more.
        assertTrue(!corner.is(Blocks.COBBLESTONE) && !corner.is(Blocks.MOSSY_COBBLESTONE), corner.toString());
        restart(runDir.resolve("other"));
        aDungeonFoundInRockIsBuiltByTheRetrofitWhenItsChunksLoad();
    }

    /**
     * Stops the running host, starts a new one on dir, and reassigns the static host, server,
     * overworld and player fields. Everything after the call uses the new world.
     */
    static void restart(Path dir) {
        host.stop();
        host = StandInHost.start(dir, false);
        server = host.server();
        overworld = server.overworld();
        player = host.player();
    }

    @Test
    void aRoomIsClosedAndCorridorsAreOpenAtTheirEnds() {
        // For a room with sizes 8, 5, 8, the point 0, 2, 4 is shell. For an x corridor with sizes
        // 12, 4, 4, the point 0, 2, 2 is not shell, while 0, 2, 0 is.
        assertTrue(CobbleDungeonPiece.isShell(CobbleDungeonPiece.Kind.ROOM, 0, 2, 4, 8, 5, 8));
        assertTrue(!CobbleDungeonPiece.isShell(CobbleDungeonPiece.Kind.CORRIDOR_X, 0, 2, 2, 12, 4, 4));
        assertTrue(CobbleDungeonPiece.isShell(CobbleDungeonPiece.Kind.CORRIDOR_X, 0, 2, 0, 12, 4, 4));
        // Between y -64 and 320, a y is found when every height passes the test, and none when
        // only heights below -55 pass.
        assertTrue(CobbleDungeonStructure.selectDungeonY(-64, 320, y -> true, RandomSource.create(1L)).isPresent());
        assertTrue(CobbleDungeonStructure.selectDungeonY(-64, 320, y -> y < -55, RandomSource.create(1L)).isEmpty());
    }

    @Test
    void theLuckyBlockFeatureIsAddedToOverworldBiomesThatLackIt() {
        ResourceKey<Biome> plains = ResourceKey.create(Registries.BIOME, Identifier.withDefaultNamespace("plains"));
        // A plains context without the lucky block gets it added, and one that already lists it
        // does not get it again.
        assertTrue(BiomeModifications.additionsFor(new BiomeSelectionContext(plains, true, Set.of()))
                .contains(OnlyFunWorldGeneration.LUCKY_BLOCK));
        assertTrue(!BiomeModifications.additionsFor(new BiomeSelectionContext(plains, true,
                Set.of(OnlyFunWorldGeneration.LUCKY_BLOCK))).contains(OnlyFunWorldGeneration.LUCKY_BLOCK));
        // The placed feature's JSON must be present on the classpath.
        assertTrue(getClass().getResource("/data/onlyfun/worldgen/placed_feature/lucky_block.json") != null);
    }
}
