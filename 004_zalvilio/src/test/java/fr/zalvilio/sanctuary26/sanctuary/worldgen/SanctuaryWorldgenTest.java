/*
 * Checks worldgen registration and output in the running world. Custom density function types must
 * be registered, and a radial mask parsed from JSON must return its inside and outside values.
 * Features must be registered, and biome modifications must add only the placed features a biome
 * does not already have. Generated blocks are checked in the Alpha level around its residence and
 * in backroom chunks. A chunk load listener must see a chunk's features already in place when the
 * chunk is first generated.
 */
package fr.zalvilio.sanctuary26.sanctuary.worldgen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import fr.zalvilio.sanctuary26.sanctuary.HostTest;
import fr.zalvilio.sanctuary26.sanctuary.SanctuaryMod;
import fr.zalvilio.sanctuary26.sanctuary.api.world.SanctuaryAlphaWorld;
import fr.zalvilio.sanctuary26.sanctuary.world.SanctuaryDimensions;

import net.fabricmc.fabric.api.biome.v1.BiomeModifications;
import net.fabricmc.fabric.api.biome.v1.BiomeSelectionContext;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerChunkEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.DensityFunction;

import org.junit.jupiter.api.Test;

class SanctuaryWorldgenTest extends HostTest {
    /**
     * The record's components match the context's accessor methods, so density functions can be
     * evaluated at any chosen block.
     */
    private record At(int blockX, int blockY, int blockZ) implements DensityFunction.FunctionContext {
    }

    @Test
    void densityTypesAreRegisteredAndRadialMaskComputesItsValues() {
        // All six type names must be registered under the mod's namespace.
        assertTrue(BuiltInRegistries.DENSITY_FUNCTION_TYPE.keySet().containsAll(Stream.of("radial_void_mask",
                "annular_void_mask", "island_spawn_density", "tectonic_massif_density", "tectonic_void_density",
                "mega_spaghetti_density").map(SanctuaryMod::id).toList()));
        DensityFunction mask = DensityFunction.CODEC.parse(JsonOps.INSTANCE, JsonParser.parseString(
                "{\"type\":\"sanctuary:radial_void_mask\",\"void_radius\":100,\"transition_radius\":140,"
                        + "\"inside_value\":-1.0,\"outside_value\":0.5}")).getOrThrow();

        // The origin is inside the 100-block void radius, so the mask gives -1.0. At (3000, -4000)
        // the point is 5000 blocks away in x and z, well past the 140-block transition, so it
        // gives 0.5.
        assertEquals(-1.0, mask.compute(new At(0, 64, 0)));
        assertEquals(0.5, mask.compute(new At(3000, 64, -4000)));
    }

    @Test
    void featuresAreRegisteredAndAddedToBiomesThatLackThem() {
        // The id must resolve to the very same feature object.
        assertSame(SanctuaryFeatures.WATER_LAKE, BuiltInRegistries.FEATURE.getValue(SanctuaryFeatures.WATER_LAKE_ID));
        assertTrue(BuiltInRegistries.FEATURE.keySet().containsAll(List.of(SanctuaryFeatures.BACKROOM_ARCHITECTURE_ID,
                SanctuaryFeatures.ALPHA_INDEV_CHUNK_ID, SanctuaryFeatures.MATTER_DEPTH_MATERIALIZATION_ID,
                SanctuaryFeatures.SULFUR_CAVE_GEOLOGY_ID)));
        ResourceKey<Biome> plains = ResourceKey.create(Registries.BIOME, Identifier.withDefaultNamespace("plains"));
        ResourceKey<Biome> sulfur = ResourceKey.create(Registries.BIOME, SanctuaryMod.id("sulfur_caves"));

        // Plains that lack the surface lake get five additions. When the context already lists
        // that lake, it is not added again and four remain.
        assertEquals(Set.of(SanctuaryFeatures.WATER_LAKE_UNDERGROUND_PLACED_FEATURE, SanctuaryFeatures.WATER_LAKE_SURFACE_PLACED_FEATURE,
                        SanctuaryFeatures.TECTONIC_LAKE_SURFACE_PLACED_FEATURE, SanctuaryFeatures.MATTER_DEPTH_MATERIALIZATION_PLACED_FEATURE,
                        SanctuaryFeatures.TECTONIC_RAVINE),
                Set.copyOf(BiomeModifications.additionsFor(new BiomeSelectionContext(plains, true, Set.of()))));
        assertEquals(Set.of(SanctuaryFeatures.WATER_LAKE_UNDERGROUND_PLACED_FEATURE, SanctuaryFeatures.TECTONIC_LAKE_SURFACE_PLACED_FEATURE,
                        SanctuaryFeatures.MATTER_DEPTH_MATERIALIZATION_PLACED_FEATURE, SanctuaryFeatures.TECTONIC_RAVINE),
                Set.copyOf(BiomeModifications.additionsFor(new BiomeSelectionContext(plains, true,
                        Set.of(SanctuaryFeatures.WATER_LAKE_SURFACE_PLACED_FEATURE)))));
        // The sulfur caves biome, with its second flag false, gets only the cavern stone patch and
        // the geology.
        assertEquals(Set.of(SanctuaryFeatures.CAVERNS_STONE_PATCH_PLACED_FEATURE, SanctuaryFeatures.SULFUR_CAVE_GEOLOGY_PLACED_FEATURE),
                Set.copyOf(BiomeModifications.additionsFor(new BiomeSelectionContext(sulfur, false, Set.of()))));
    }

    @Test
    void alphaLevelGeneratesTheIslandWithNotchsHouseAroundTheResidence() {
        ServerLevel alpha = server.getLevel(SanctuaryDimensions.ALPHA);
        // The residence position is derived from the level seed, so the house is checked wherever
        // that seed puts it.
        BlockPos home = SanctuaryAlphaWorld.residence(alpha.getSeed());

        assertTrue(alpha.getBlockState(home).isAir());
        // Planks lie three blocks east at floor height, three blocks west one block up, and three
        // blocks overhead, with air at the residence itself.
        assertTrue(alpha.getBlockState(home.offset(3, 0, 0)).is(Blocks.OAK_PLANKS));
        assertTrue(alpha.getBlockState(home.offset(-3, 1, 0)).is(Blocks.OAK_PLANKS));
        assertTrue(alpha.getBlockState(home.above(3)).is(Blocks.OAK_PLANKS));
        // A barrier at x -64 and bedrock at the origin's floor must also be present.
        assertTrue(alpha.getBlockState(new BlockPos(-64, 10, 0)).is(Blocks.BARRIER));
        assertTrue(alpha.getBlockState(new BlockPos(0, 0, 0)).is(Blocks.BEDROCK));
    }

    @Test
    void backroomChunksAreGeneratedWithTheirRooms() {
        ServerLevel backroom = server.getLevel(SanctuaryDimensions.BACKROOM);
        // It counts non-air blocks in the chunk from (32, 32), for y 296 to 382, just above the
        // floor at y 295.
        int inside = 0;
        for (int x = 32; x < 48; x++) {
            for (int z = 32; z < 48; z++) {
                for (int y = 296; y < 383; y++) {
                    inside += backroom.getBlockState(new BlockPos(x, y, z)).isAir() ? 0 : 1;
                }
            }
        }

        assertTrue(floor(backroom, 32, 32), "level 0 floor");
        assertTrue(inside > 0, "level 0 walls and furniture");
    }

    /** Whether most of the chunk from x0, z0 has level 0's birch floor. */
    private static boolean floor(ServerLevel backroom, int x0, int z0) {
        int floor = 0;
        for (int x = x0; x < x0 + 16; x++) {
            for (int z = z0; z < z0 + 16; z++) {
                floor += backroom.getBlockState(new BlockPos(x, 295, z)).is(Blocks.BIRCH_PLANKS) ? 1 : 0;
            }
        }
        return floor > 128;
    }

    @Test
    void chunkLoadFiresOnceAChunkIsFirstGeneratedWithItsFeatures() {
        ServerLevel backroom = server.getLevel(SanctuaryDimensions.BACKROOM);
        List<String> loaded = new ArrayList<>();
        // The listener is registered after startup, so it records only chunks loaded from here on
        // in the backroom level.
        ServerChunkEvents.CHUNK_LOAD.register((level, chunk, newlyGenerated) -> {
            if (level == backroom) {
                loaded.add(chunk.getPos() + " " + newlyGenerated + " " + floor(level, chunk.getPos().getMinBlockX(), chunk.getPos().getMinBlockZ()));
            }
        });

        // Block x -100 lies in chunk -7 (floor of -6.25) and z 90 in chunk 5, and (-99, 91) falls
        // in the same chunk. So both reads load one chunk, once, and it is freshly generated with
        // its floor already present.
        backroom.getBlockState(new BlockPos(-100, 300, 90));
        backroom.getBlockState(new BlockPos(-99, 200, 91));

        assertEquals(List.of("ChunkPos[x=-7, z=5] true true"), loaded);
    }
}
