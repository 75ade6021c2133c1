/*
 * Builds, one chunk at a time, five stacked walled zones plus extra decks, a city, a maze and
 * scattered landmarks, using only the world seed and chunk coordinates, so a chunk always
 * regenerates the same way and neighbouring chunks agree on shared walls and holes. place works
 * out the chunk, skips it when its centre lies outside the playable circle, then runs the builders
 * in a fixed order: zone shells, threshold decks, archives, city, utility decks, glitch maze, loot
 * and beds, then rare anomalies. Later builders overwrite blocks placed by earlier ones, so
 * reordering the calls changes the result. Every block goes through set, which drops writes
 * outside the playable circle or the world's height range.
 */
package fr.zalvilio.sanctuary26.sanctuary.worldgen.feature;

import static fr.zalvilio.sanctuary26.sanctuary.worldgen.feature.BackroomLayout.cityHighway;
import static fr.zalvilio.sanctuary26.sanctuary.worldgen.feature.BackroomLayout.cityPark;
import static fr.zalvilio.sanctuary26.sanctuary.worldgen.feature.BackroomLayout.cornerVariant;
import static fr.zalvilio.sanctuary26.sanctuary.worldgen.feature.BackroomLayout.deckHole;
import static fr.zalvilio.sanctuary26.sanctuary.worldgen.feature.BackroomLayout.exitBedChunk;
import static fr.zalvilio.sanctuary26.sanctuary.worldgen.feature.BackroomLayout.exitBedFloor;
import static fr.zalvilio.sanctuary26.sanctuary.worldgen.feature.BackroomLayout.lootChestChunk;
import static fr.zalvilio.sanctuary26.sanctuary.worldgen.feature.BackroomLayout.mazeConnected;
import static fr.zalvilio.sanctuary26.sanctuary.worldgen.feature.BackroomLayout.mazeRoofHole;
import static fr.zalvilio.sanctuary26.sanctuary.worldgen.feature.BackroomLayout.mergedMazeRooms;
import static fr.zalvilio.sanctuary26.sanctuary.worldgen.feature.BackroomLayout.roomPattern;
import static fr.zalvilio.sanctuary26.sanctuary.worldgen.feature.BackroomLayout.transitionHole;
import static fr.zalvilio.sanctuary26.sanctuary.worldgen.feature.BackroomLayout.voidHole;

import com.mojang.serialization.Codec;

import fr.zalvilio.sanctuary26.sanctuary.api.backroom.BackroomMaterialApi;
import fr.zalvilio.sanctuary26.sanctuary.worldgen.feature.BackroomLayout.BackroomLevel;
import fr.zalvilio.sanctuary26.sanctuary.worldgen.feature.BackroomLayout.RoomCorner;

import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

/**
 * Builds one chunk of every Backrooms zone.
 */
public final class BackroomArchitectureFeature extends Feature<NoneFeatureConfiguration> {

    /**
     * Radius in blocks of the circle around the world origin; withinPlayableArea checks against it
     * both for whole chunks and for single blocks.
     */
    public static final int PLAYABLE_RADIUS = 2_000;
    private static final int CHUNK_SIZE = 16;
    /**
     * Floor heights of the threshold decks, in ascending order; each deck's ceiling is the next
     * entry, and the last deck runs up to the zone 0 ceiling.
     */
    private static final int[] THRESHOLD_DECKS = {295, 313, 331, 349, 367};
    /**
     * Archive deck floors, 22 blocks apart and ascending; the last deck's ceiling is the zone 1
     * ceiling.
     */
    private static final int[] ARCHIVE_DECKS = {206, 228, 250, 272};
    /**
     * Utility deck floors, 18 blocks apart and ascending; the last deck's ceiling is the zone 3
     * ceiling.
     */
    private static final int[] UTILITY_DECKS = {28, 46, 64, 82, 100};

    private static final BlockState CONCRETE_GRAY =
            Blocks.CONCRETE.pick(DyeColor.GRAY).defaultBlockState();
    private static final BlockState CONCRETE_LIGHT =
            Blocks.CONCRETE.pick(DyeColor.LIGHT_GRAY).defaultBlockState();
    private static final BlockState CONCRETE_WHITE =
            Blocks.CONCRETE.pick(DyeColor.WHITE).defaultBlockState();
    private static final BlockState GLASS_BLACK =
            Blocks.STAINED_GLASS.pick(DyeColor.BLACK).defaultBlockState();
    private static final BlockState GLASS_BROWN =
            Blocks.STAINED_GLASS.pick(DyeColor.BROWN).defaultBlockState();
    private static final BlockState GLASS_CYAN =
            Blocks.STAINED_GLASS.pick(DyeColor.CYAN).defaultBlockState();
    private static final BlockState CLAY_BROWN =
            Blocks.DYED_TERRACOTTA.pick(DyeColor.BROWN).defaultBlockState();
    private static final BlockState CLAY_ORANGE =
            Blocks.DYED_TERRACOTTA.pick(DyeColor.ORANGE).defaultBlockState();
    private static final BlockState CLAY_YELLOW =
            Blocks.DYED_TERRACOTTA.pick(DyeColor.YELLOW).defaultBlockState();
    /**
     * Persistent leaves are not removed by leaf decay, so park trees keep their canopy with no log
     * nearby.
     */
    private static final BlockState LEAVES =
            Blocks.OAK_LEAVES.defaultBlockState().setValue(LeavesBlock.PERSISTENT, true);

    /**
     * Five corner-post materials; cornerVariant must return 0 to 4, or the lookup in placeCorner
     * throws.
     */
    private static final BlockState[] CORNER_MATERIALS = {
            Blocks.BRICKS.defaultBlockState(),
            Blocks.MUD_BRICKS.defaultBlockState(),
            Blocks.STONE_BRICKS.defaultBlockState(),
            CLAY_YELLOW,
            Blocks.SMOOTH_SANDSTONE.defaultBlockState()
    };
    /**
     * Five maze materials, picked by floorMod of a hash or pattern, so any int maps to a valid
     * index.
     */
    private static final BlockState[] GLITCH_MATERIALS = {
            Blocks.BRICKS.defaultBlockState(),
            Blocks.MUD_BRICKS.defaultBlockState(),
            Blocks.STONE_BRICKS.defaultBlockState(),
            Blocks.CRACKED_STONE_BRICKS.defaultBlockState(),
            CLAY_BROWN
    };

    public BackroomArchitectureFeature(Codec<NoneFeatureConfiguration> codec) { super(codec); }

    @Override
    public boolean place(FeaturePlaceContext<NoneFeatureConfiguration> context) {
        WorldGenLevel level = context.level();
        // floorDiv rounds toward negative infinity, so origin x = -1 gives chunkX = -1 and x0 =
        // -16, where plain division would give chunk 0.
        int chunkX = Math.floorDiv(context.origin().getX(), CHUNK_SIZE);
        int chunkZ = Math.floorDiv(context.origin().getZ(), CHUNK_SIZE);
        int x0 = chunkX * CHUNK_SIZE;
        int z0 = chunkZ * CHUNK_SIZE;
        // The test uses the chunk centre (x0 + 8, z0 + 8); a chunk whose centre is just outside is
        // skipped whole, while a chunk whose centre is inside still has its outer blocks clipped
        // one by one in set.
        if (!withinPlayableArea(x0 + CHUNK_SIZE / 2, z0 + CHUNK_SIZE / 2)) return false;

        long seed = level.getSeed();
        // Only placeRareAnomaly draws from this Random; every other builder hashes the seed and
        // coordinates directly, so adding draws here leaves the architecture unchanged.
        Random random = new Random(fingerprint(seed, chunkX, chunkZ));
        buildLevelShells(level, seed, x0, z0);
        buildThreshold(level, seed, x0, z0);
        buildArchives(level, seed, x0, z0);
        buildCity(level, seed, x0, z0, chunkX, chunkZ);
        buildUtilities(level, seed, x0, z0);
        buildGlitchMaze(level, seed, x0, z0);
        placeLootLandmarks(level, seed, x0, z0, chunkX, chunkZ);
        placeRareAnomaly(level, x0, z0, random);
        return true;
    }

    /**
     * Works in long, so the squares cannot overflow int. For example (2000, 0) gives 4,000,000 and
     * is inside (the edge counts), while (1415, 1415) gives 4,004,450 and is outside.
     */
    public static boolean withinPlayableArea(int x, int z) {
        return (long) x * x + (long) z * z <= (long) PLAYABLE_RADIUS * PLAYABLE_RADIUS;
    }

    /**
     * Per-chunk hash: XORs a fixed salt into the seed before mixing, so its output differs from
     * other calls to mix with the same seed and coordinates; other builders salt the seed again
     * for their own streams.
     */
    public static long fingerprint(long seed, int chunkX, int chunkZ) {
        return mix(seed ^ 0x4F1BBCDCL, chunkX, chunkZ);
    }

    /**
     * Lays the floor and ceiling plane of every zone across the whole chunk, leaving open the
     * columns where BackroomLayout reports a hole.
     */
    private static void buildLevelShells(WorldGenLevel level, long seed, int x0, int z0) {
        for (BackroomLevel zone : BackroomLevel.values()) {
            for (int x = x0; x < x0 + CHUNK_SIZE; x++) {
                for (int z = z0; z < z0 + CHUNK_SIZE; z++) {
                    if (!floorHole(seed, zone, x, z)) {
                        set(level, x, zone.floorY(), z, floorMaterial(zone));
                    }
                    if (!ceilingHole(seed, zone, x, z)) {
                        set(level, x, zone.ceilingY(), z, ceilingMaterial(zone));
                    }
                }
            }
        }
    }

    private static boolean floorHole(long seed, BackroomLevel zone, int x, int z) {
        // Zone 4 uses its own void-hole pattern for its floor; every other zone opens its floor
        // where the transition with the same ordinal is.
        return zone == BackroomLevel.LEVEL_4
                ? voidHole(seed, x, z)
                : transitionHole(seed, zone.ordinal(), x, z);
    }

    private static boolean ceilingHole(long seed, BackroomLevel zone, int x, int z) {
        // The ceiling of zone n opens at the transition hole of ordinal n - 1, the same columns
        // where zone n - 1's floor opens, so the two holes line up vertically; zone 0 has no zone
        // before it, so its ceiling is always solid.
        return zone != BackroomLevel.LEVEL_0 && transitionHole(seed, zone.ordinal() - 1, x, z);
    }

    private static BlockState floorMaterial(BackroomLevel zone) {
        return switch (zone) {
            case LEVEL_0 -> Blocks.BIRCH_PLANKS.defaultBlockState();
            case LEVEL_1 -> Blocks.DARK_OAK_PLANKS.defaultBlockState();
            case LEVEL_2 -> CONCRETE_GRAY;
            case LEVEL_3 -> Blocks.POLISHED_ANDESITE.defaultBlockState();
            case LEVEL_4 -> Blocks.STONE_BRICKS.defaultBlockState();
        };
    }

    private static BlockState ceilingMaterial(BackroomLevel zone) {
        return switch (zone) {
            case LEVEL_0 -> CLAY_YELLOW;
            case LEVEL_1 -> CONCRETE_LIGHT;
            case LEVEL_2 -> CONCRETE_GRAY;
            case LEVEL_3 -> Blocks.BRICKS.defaultBlockState();
            case LEVEL_4 -> Blocks.MUD_BRICKS.defaultBlockState();
        };
    }

    private static void buildThreshold(WorldGenLevel level, long seed, int x0, int z0) {
        // Recovers the chunk index from the aligned origin; this equals the chunkX and chunkZ
        // computed in place.
        int chunkX = Math.floorDiv(x0, CHUNK_SIZE);
        int chunkZ = Math.floorDiv(z0, CHUNK_SIZE);
        for (int deck = 0; deck < THRESHOLD_DECKS.length; deck++) {
            int floor = THRESHOLD_DECKS[deck];
            // A deck's walls rise from floor + 1 up to just below the next deck's floor; for
            // example, deck 0 at 295 walls y 296 to 312.
            int ceiling = deck + 1 < THRESHOLD_DECKS.length
                    ? THRESHOLD_DECKS[deck + 1]
                    : BackroomLevel.LEVEL_0.ceilingY();
            // Deck 0 gets no slab from this loop; only the upper decks are laid here, each with
            // holes from deckHole.
            if (deck > 0) fillDeck(level, seed, floor, x0, z0, Blocks.BIRCH_PLANKS.defaultBlockState());
            int pattern = roomPattern(seed, BackroomLevel.LEVEL_0, chunkX, chunkZ, deck);
            // Even patterns use yellow terracotta and odd patterns sandstone, so the wall colour
            // and the inner layout come from the same roll.
            BlockState wall = pattern % 2 == 0 ? CLAY_YELLOW : Blocks.SMOOTH_SANDSTONE.defaultBlockState();
            for (int x = x0; x < x0 + CHUNK_SIZE; x++) {
                for (int z = z0; z < z0 + CHUNK_SIZE; z++) {
                    int localX = Math.floorMod(x, CHUNK_SIZE);
                    int localZ = Math.floorMod(z, CHUNK_SIZE);
                    boolean atX = localX == 0;
                    boolean atZ = localZ == 0;
                    // Walls run along the chunk's local x = 0 and z = 0 lines, so each chunk draws
                    // its west and north walls and the neighbouring chunk supplies the other two
                    // sides.
                    if (atX || atZ) {
                        // An opening is cut only where exactly one axis is on the grid line, so
                        // the corner column (0, 0) is always solid; local 7 to 9 gives a doorway
                        // three blocks wide.
                        boolean doorway = atX != atZ && doorway(atX ? localZ : localX, 7, 9);
                        if (!doorway) {
                            for (int y = floor + 1; y < ceiling; y++) {
                                set(level, x, y, z, wall);
                            }
                        }
                    }
                }
            }
            placeThresholdPattern(level, x0, floor, z0, ceiling, pattern, wall);
            for (RoomCorner corner : RoomCorner.values()) {
                placeCorner(level, seed, x0, floor, z0, chunkX, chunkZ, deck, corner);
            }
        }
    }

    private static void placeThresholdPattern(WorldGenLevel level, int x0, int floor, int z0,
                                              int ceiling, int pattern, BlockState wall) {
        // Patterns 1 to 5 add inner partitions or pillars; any other value leaves the room open.
        // In case 1 the wall at x0 + 5 spans z0 + 2 to z0 + 13 with a three-wide gap at z0 + 7 to
        // z0 + 9.
        switch (pattern) {
            case 1 -> partitionX(level, x0 + 5, floor, ceiling, z0 + 2, z0 + 13, z0 + 8, wall, false);
            case 2 -> partitionZ(level, z0 + 10, floor, ceiling, x0 + 2, x0 + 13, x0 + 8, wall, false);
            case 3 -> {
                partitionX(level, x0 + 5, floor, ceiling, z0 + 2, z0 + 11, z0 + 7, wall, false);
                partitionZ(level, z0 + 10, floor, ceiling, x0 + 5, x0 + 13, x0 + 10, wall, false);
            }
            case 4 -> partitionX(level, x0 + 8, floor, ceiling, z0 + 2, z0 + 13, z0 + 8, wall, true);
            case 5 -> {
                // Four pillars at local (5,5), (5,10), (10,5) and (10,10), at most six blocks
                // high, capped one below the ceiling; colours alternate by the parity of y.
                for (int x : new int[]{x0 + 5, x0 + 10})
                    for (int z : new int[]{z0 + 5, z0 + 10})
                        for (int y = floor + 1; y <= Math.min(floor + 6, ceiling - 1); y++)
                            set(level, x, y, z, (y % 2 == 0) ? CLAY_ORANGE : CLAY_BROWN);
            }
            default -> {
            }
        }
    }

    private static void placeCorner(WorldGenLevel level, long seed, int x0, int floor, int z0,
                                    int chunkX, int chunkZ, int deck, RoomCorner corner) {
        // Corner posts stand two blocks in from the chunk edges, at local 2 or 13 on each axis.
        int x = switch (corner) {
            case NORTH_WEST, SOUTH_WEST -> x0 + 2;
            case NORTH_EAST, SOUTH_EAST -> x0 + 13;
        };
        int z = switch (corner) {
            case NORTH_WEST, NORTH_EAST -> z0 + 2;
            case SOUTH_WEST, SOUTH_EAST -> z0 + 13;
        };
        // The multiply runs before the XOR, so the seed is XORed with deck * 31, giving each deck
        // its own roll for the same chunk and corner.
        BlockState material = CORNER_MATERIALS[cornerVariant(seed ^ deck * 31L,
                BackroomLevel.LEVEL_0, chunkX, chunkZ, corner)];
        for (int y = floor + 1; y <= floor + 4; y++) set(level, x, y, z, material);
        // The two arms point into the room: west corners step +x, east corners step -x, north
        // corners step +z and south corners -z, so a north-west post at local (2,2) also fills
        // (3,2), (4,2), (2,3) and (2,4) at floor + 1.
        int dx = corner == RoomCorner.NORTH_WEST || corner == RoomCorner.SOUTH_WEST ? 1 : -1;
        int dz = corner == RoomCorner.NORTH_WEST || corner == RoomCorner.NORTH_EAST ? 1 : -1;
        for (int distance = 1; distance <= 2; distance++) {
            set(level, x + dx * distance, floor + 1, z, material);
            set(level, x, floor + 1, z + dz * distance, material);
        }
    }

    private static void buildArchives(WorldGenLevel level, long seed, int x0, int z0) {
        // Archive rooms decide library or office per 64-block cell, so four chunks in a row share
        // one kind.
        int macroX = Math.floorDiv(x0, 64);
        int macroZ = Math.floorDiv(z0, 64);
        for (int deck = 0; deck < ARCHIVE_DECKS.length; deck++) {
            int floor = ARCHIVE_DECKS[deck];
            int ceiling = deck + 1 < ARCHIVE_DECKS.length
                    ? ARCHIVE_DECKS[deck + 1]
                    : BackroomLevel.LEVEL_1.ceilingY();
            if (deck > 0) fillDeck(level, seed, floor, x0, z0, Blocks.DARK_OAK_PLANKS.defaultBlockState());
            // The cast keeps the low 32 bits of the hash; remainders 1 and 2 give a library, 0 an
            // office. XORing in the deck index rolls each deck separately.
            boolean archive = Math.floorMod((int) fingerprint(seed ^ deck, macroX, macroZ), 3) != 0;
            for (int x = x0; x < x0 + CHUNK_SIZE; x++) {
                for (int z = z0; z < z0 + CHUNK_SIZE; z++) {
                    // Walls sit on a 32-block grid, so only chunks whose origin is a multiple of
                    // 32 on that axis get that wall line; doorways at local 14 to 18 are five
                    // blocks wide.
                    int localX = Math.floorMod(x, 32);
                    int localZ = Math.floorMod(z, 32);
                    boolean atX = localX == 0;
                    boolean atZ = localZ == 0;
                    if (atX || atZ) {
                        boolean doorway = atX != atZ && doorway(atX ? localZ : localX, 14, 18);
                        if (!doorway) {
                            for (int y = floor + 1; y < ceiling; y++) {
                                // Rows floor + 5 to floor + 9 are brown glass, giving each wall a
                                // five-block window band.
                                BlockState material = y >= floor + 5 && y <= floor + 9
                                        ? GLASS_BROWN : CONCRETE_LIGHT;
                                set(level, x, y, z, material);
                            }
                        }
                    }
                }
            }
            if (archive) buildLibraryRoom(level, x0, floor, z0, ceiling);
            else buildOfficeRoom(level, seed, x0, floor, z0, ceiling, deck);
        }
    }

    private static void buildLibraryRoom(WorldGenLevel level, int x0, int floor, int z0,
                                         int ceiling) {
        // Only local 1 to 14 is filled, leaving the edge lines clear; coordinates are then taken
        // modulo 32 so shelves follow the 32-block room and not the chunk.
        for (int x = x0 + 1; x < x0 + 15; x++) {
            for (int z = z0 + 1; z < z0 + 15; z++) {
                int localX = Math.floorMod(x, 32);
                int localZ = Math.floorMod(z, 32);
                // Columns where x mod 8 is 3 or 4 form two-wide shelf rows, kept to room local x 4
                // to 27 and kept out of the aisle at room local z 12 to 20.
                boolean shelf = (Math.floorMod(x, 8) == 3 || Math.floorMod(x, 8) == 4)
                        && localX > 3 && localX < 28 && (localZ < 12 || localZ > 20);
                if (shelf) {
                    for (int y = floor + 1; y <= Math.min(floor + 6, ceiling - 1); y++) {
                        set(level, x, y, z, Blocks.BOOKSHELF.defaultBlockState());
                    }
                }
            }
        }
        // A four-slab table at z0 + 8 appears when x0 + z0 + floor is divisible by 3; this depends
        // on coordinates only, not on the seed.
        if (Math.floorMod(x0 + z0 + floor, 3) == 0) {
            for (int x = x0 + 6; x <= x0 + 9; x++) {
                set(level, x, floor + 1, z0 + 8, Blocks.OAK_SLAB.defaultBlockState());
            }
        }
    }

    private static void buildOfficeRoom(WorldGenLevel level, long seed, int x0, int floor,
                                        int z0, int ceiling, int deck) {
        // The addition binds before & 1, so this takes the parity of hash + deck; consecutive
        // decks over the same chunk alternate the partition axis.
        boolean splitOnX = (fingerprint(seed, Math.floorDiv(x0, CHUNK_SIZE),
                Math.floorDiv(z0, CHUNK_SIZE)) + deck & 1L) == 0;
        // The partition has a doorway three blocks wide at local 7 to 9 and a brown glass viewport
        // at floor + 5 to floor + 8.
        if (splitOnX) partitionX(level, x0 + 8, floor, ceiling, z0 + 1, z0 + 14,
                z0 + 8, CONCRETE_WHITE, true);
        else partitionZ(level, z0 + 8, floor, ceiling, x0 + 1, x0 + 14,
                x0 + 8, CONCRETE_WHITE, true);
        set(level, x0 + 4, floor + 1, z0 + 4, Blocks.OAK_SLAB.defaultBlockState());
        set(level, x0 + 5, floor + 1, z0 + 4, Blocks.BOOKSHELF.defaultBlockState());
        set(level, x0 + 11, floor + 1, z0 + 11, Blocks.OAK_SLAB.defaultBlockState());
    }

    private static void buildCity(WorldGenLevel level, long seed, int x0, int z0,
                                  int chunkX, int chunkZ) {
        // Stays true only if no non-hole column in the chunk is highway; only such chunks get a
        // park or a building.
        boolean road = true;
        for (int x = x0; x < x0 + CHUNK_SIZE; x++) {
            for (int z = z0; z < z0 + CHUNK_SIZE; z++) {
                // Transition-hole columns are skipped before the highway check, so a highway
                // column inside a hole does not clear road.
                if (transitionHole(seed, BackroomLevel.LEVEL_2.ordinal(), x, z)) continue;
                boolean highway = cityHighway(x, z);
                if (highway) road = false;
                BlockState surface = highway ? CONCRETE_GRAY : CONCRETE_LIGHT;
                // Highway columns on every eighth x or z line get white concrete, drawing lane
                // marks.
                if (highway && (Math.floorMod(x, 8) == 0 || Math.floorMod(z, 8) == 0)) {
                    surface = CONCRETE_WHITE;
                }
                set(level, x, BackroomLevel.LEVEL_2.floorY(), z, surface);
            }
        }

        boolean park = road && cityPark(seed, chunkX, chunkZ);
        if (park) {
            buildPark(level, seed, x0, z0);
            return;
        }
        if (!road) return;

        // Its own salted stream, so the building's height and materials are fixed per chunk. The
        // draws go in this order: height, frame, glass; reordering them changes every building.
        Random random = new Random(fingerprint(seed ^ 0x514E7A2C39D8B60FL, chunkX, chunkZ));
        int floor = BackroomLevel.LEVEL_2.floorY();
        // Roof height is 24 to 79 blocks above the zone 2 floor.
        int ceiling = floor + 24 + random.nextInt(56);
        // The footprint is local 1 to 14, leaving a one-block gap to neighbouring buildings.
        int minX = x0 + 1;
        int maxX = x0 + 14;
        int minZ = z0 + 1;
        int maxZ = z0 + 14;
        BlockState frameMaterial = random.nextBoolean() ? CONCRETE_LIGHT
                : Blocks.STONE_BRICKS.defaultBlockState();
        BlockState glassMaterial = random.nextBoolean() ? GLASS_CYAN : GLASS_BLACK;
        for (int y = floor + 1; y <= ceiling; y++) {
            // Full floors every seventh level and at the roof; for example, with the floor at 0
            // the slabs are at 7, 14, 21 and so on.
            boolean slab = y == ceiling || Math.floorMod(y - floor, 7) == 0;
            for (int x = minX; x <= maxX; x++) {
                for (int z = minZ; z <= maxZ; z++) {
                    boolean edge = x == minX || x == maxX || z == minZ || z == maxZ;
                    // && binds before ||, so the opening is either on an x-face with local z 7 to
                    // 9 or on a z-face with local x 7 to 9, and only in the first four levels.
                    boolean doorway = y <= floor + 4 && ((x == minX || x == maxX)
                            && doorway(z - z0, 7, 9) || (z == minZ || z == maxZ)
                            && doorway(x - x0, 7, 9));
                    if (doorway) continue;
                    if (slab) {
                        set(level, x, y, z, frameMaterial);
                    } else if (edge) {
                        // On the outer walls each 7-level band has frame at offsets 1 and 2 and
                        // glass at 3 to 6, since offset 0 is already a slab.
                        BlockState material = Math.floorMod(y - floor, 7) <= 2
                                ? frameMaterial : glassMaterial;
                        set(level, x, y, z, material);
                    }
                }
            }
        }
    }

    private static void buildPark(WorldGenLevel level, long seed, int x0, int z0) {
        int floor = BackroomLevel.LEVEL_2.floorY();
        for (int x = x0 + 1; x < x0 + 15; x++) {
            for (int z = z0 + 1; z < z0 + 15; z++) {
                if (transitionHole(seed, BackroomLevel.LEVEL_2.ordinal(), x, z)) continue;
                // Smooth-stone paths cross at local 8 on both axes; every other column becomes
                // grass, and hole columns stay open.
                BlockState top = (x == x0 + 8 || z == z0 + 8)
                        ? Blocks.SMOOTH_STONE.defaultBlockState()
                        : Blocks.GRASS_BLOCK.defaultBlockState();
                set(level, x, floor, z, top);
            }
        }
        Random random = new Random(fingerprint(seed ^ 0x1974acb65d203e8fL,
                Math.floorDiv(x0, CHUNK_SIZE), Math.floorDiv(z0, CHUNK_SIZE)));
        // One or two trees, each trunk placed at local 4 to 11 so a canopy reaching two blocks out
        // stays inside the chunk.
        int trees = 1 + random.nextInt(2);
        for (int i = 0; i < trees; i++) {
            tree(level, x0 + 4 + random.nextInt(8), floor + 1, z0 + 4 + random.nextInt(8));
        }
    }

    private static void buildUtilities(WorldGenLevel level, long seed, int x0, int z0) {
        for (int deck = 0; deck < UTILITY_DECKS.length; deck++) {
            int floor = UTILITY_DECKS[deck];
            int ceiling = deck + 1 < UTILITY_DECKS.length
                    ? UTILITY_DECKS[deck + 1]
                    : BackroomLevel.LEVEL_3.ceilingY();
            if (deck > 0) fillDeck(level, seed, floor, x0, z0,
                    Blocks.POLISHED_ANDESITE.defaultBlockState());
            for (int x = x0; x < x0 + CHUNK_SIZE; x++) {
                for (int z = z0; z < z0 + CHUNK_SIZE; z++) {
                    // Utility rooms use a 24-block grid with five-wide doorways at local 10 to 14.
                    int localX = Math.floorMod(x, 24);
                    int localZ = Math.floorMod(z, 24);
                    boolean atX = localX == 0;
                    boolean atZ = localZ == 0;
                    if (atX || atZ) {
                        boolean doorway = atX != atZ && doorway(atX ? localZ : localX, 10, 14);
                        if (!doorway) {
                            for (int y = floor + 1; y < ceiling; y++) {
                                // Row floor + 8 is iron bars. Other rows alternate bricks and mud
                                // bricks by the parity of deck plus the 24-block diagonal band
                                // index; a negative odd sum gives -1 from %, which also selects
                                // mud bricks.
                                BlockState material = y == floor + 8
                                        ? Blocks.IRON_BARS.defaultBlockState()
                                        : (((deck + Math.floorDiv(x + z, 24)) % 2) == 0
                                            ? Blocks.BRICKS.defaultBlockState()
                                            : Blocks.MUD_BRICKS.defaultBlockState());
                                set(level, x, y, z, material);
                            }
                        }
                    }
                    // Catwalk grates at floor + 12, drawn only when that level is below the
                    // ceiling, as two iron-bar lines along local 4 that span local 7 to 17.
                    boolean grate = floor + 12 < ceiling
                            && ((localX == 4 && localZ >= 7 && localZ <= 17)
                            || (localZ == 4 && localX >= 7 && localX <= 17));
                    if (grate) set(level, x, floor + 12, z, Blocks.IRON_BARS.defaultBlockState());
                }
            }
        }
    }

    private static void buildGlitchMaze(WorldGenLevel level, long seed, int x0, int z0) {
        for (int x = x0; x < x0 + CHUNK_SIZE; x++) {
            for (int z = z0; z < z0 + CHUNK_SIZE; z++) {
                // The maze deck at y = 8 and its roof at y = 18 bound the room layer; both use
                // holes from BackroomLayout.
                if (!deckHole(seed, 8, x, z)) {
                    set(level, x, 8, z, Blocks.STONE_BRICKS.defaultBlockState());
                }
                if (!mazeRoofHole(seed, x, z)) {
                    set(level, x, 18, z, Blocks.MUD_BRICKS.defaultBlockState());
                }

                for (int y = BackroomLevel.LEVEL_4.floorY() + 1;
                     y < BackroomLevel.LEVEL_4.ceilingY(); y++) {
                    // The 8 to 18 band holds the maze rooms, so the lattice fills only the zone 4
                    // space above and below it.
                    if (y >= 8 && y <= 18) continue;
                    boolean atX = Math.floorMod(x, 8) == 0;
                    boolean atY = Math.floorMod(y - BackroomLevel.LEVEL_4.floorY(), 8) == 0;
                    boolean atZ = Math.floorMod(z, 8) == 0;
                    // A block is placed where at least two of the three axes sit on the 8-block
                    // grid, drawing the edges of a cube lattice; y counts from the zone 4 floor,
                    // so the lattice stays aligned if that floor moves.
                    if ((atX && atY) || (atX && atZ) || (atY && atZ)) {
                        set(level, x, y, z, glitchMaterial(seed, x, y, z));
                    }
                }
            }
        }

        for (int x = x0; x < x0 + CHUNK_SIZE; x++) {
            for (int z = z0; z < z0 + CHUNK_SIZE; z++) {
                boolean atX = Math.floorMod(x, 16) == 0;
                boolean atZ = Math.floorMod(z, 16) == 0;
                if (!atX && !atZ) continue;

                boolean doorway = false;
                // Grid intersections (both axes on the line) are never opened, so room corners
                // always keep a pillar.
                if (atX != atZ) {
                    if (atX) {
                        int roomX = Math.floorDiv(x, 16);
                        int roomZ = Math.floorDiv(z, 16);
                        // A wall at x on the grid separates room roomX - 1 from roomX; a merged
                        // pair loses the whole wall segment, and a merely connected pair gets a
                        // three-wide doorway at local 7 to 9.
                        boolean connected = mazeConnected(seed, roomX - 1, roomZ, roomX, roomZ);
                        boolean merged = mergedMazeRooms(seed, roomX - 1, roomZ, roomX, roomZ);
                        doorway = merged || (connected && doorway(Math.floorMod(z, 16), 7, 9));
                    } else {
                        int roomX = Math.floorDiv(x, 16);
                        int roomZ = Math.floorDiv(z, 16);
                        boolean connected = mazeConnected(seed, roomX, roomZ - 1, roomX, roomZ);
                        boolean merged = mergedMazeRooms(seed, roomX, roomZ - 1, roomX, roomZ);
                        doorway = merged || (connected && doorway(Math.floorMod(x, 16), 7, 9));
                    }
                }
                if (doorway) continue;

                for (int y = 9; y < 18; y++) {
                    // Rows 12 to 14 of every maze wall are black glass; the rest is drawn per
                    // block from the glitch materials.
                    BlockState material = y >= 12 && y <= 14
                            ? GLASS_BLACK : glitchMaterial(seed, x, y, z);
                    set(level, x, y, z, material);
                }
            }
        }

        int chunkX = Math.floorDiv(x0, CHUNK_SIZE);
        int chunkZ = Math.floorDiv(z0, CHUNK_SIZE);
        int pattern = roomPattern(seed, BackroomLevel.LEVEL_4, chunkX, chunkZ, 0);
        BlockState wall = GLITCH_MATERIALS[Math.floorMod(pattern, GLITCH_MATERIALS.length)];
        // Reuses the threshold room layouts inside the maze, between the deck at 8 and the roof at
        // 18.
        placeThresholdPattern(level, x0, 8, z0, 18, pattern, wall);
    }

    private static BlockState glitchMaterial(long seed, int x, int y, int z) {
        // Material varies per 8-by-8 column cell and per height, because y is XORed into the seed,
        // so stacked blocks in one cell can differ.
        int selection = Math.floorMod((int) fingerprint(seed ^ y,
                Math.floorDiv(x, 8), Math.floorDiv(z, 8)), GLITCH_MATERIALS.length);
        return GLITCH_MATERIALS[selection];
    }

    private static void fillDeck(WorldGenLevel level, long seed, int floor,
                                 int x0, int z0, BlockState material) {
        for (int x = x0; x < x0 + CHUNK_SIZE; x++) {
            for (int z = z0; z < z0 + CHUNK_SIZE; z++) {
                // Each deck height has its own hole pattern, because the floor value is passed to
                // deckHole.
                if (!deckHole(seed, floor, x, z)) set(level, x, floor, z, material);
            }
        }
    }

    private static void partitionX(WorldGenLevel level, int x, int floor, int ceiling,
                                   int startZ, int endZ, int doorZ, BlockState wall, boolean window) {
        for (int z = startZ; z <= endZ; z++) {
            // Skips doorZ and one block either side, leaving a three-wide opening.
            if (Math.abs(z - doorZ) <= 1) continue;
            for (int y = floor + 1; y < ceiling; y++) {
                boolean viewport = window && y >= floor + 5 && y <= floor + 8;
                set(level, x, y, z, viewport ? GLASS_BROWN : wall);
            }
        }
    }

    private static void partitionZ(WorldGenLevel level, int z, int floor, int ceiling,
                                   int startX, int endX, int doorX, BlockState wall, boolean window) {
        for (int x = startX; x <= endX; x++) {
            if (Math.abs(x - doorX) <= 1) continue;
            for (int y = floor + 1; y < ceiling; y++) {
                boolean viewport = window && y >= floor + 5 && y <= floor + 8;
                set(level, x, y, z, viewport ? GLASS_BROWN : wall);
            }
        }
    }

    /**
     * Inclusive on both ends; (7, 9) gives a three-block opening, (14, 18) five blocks.
     */
    private static boolean doorway(int coordinate, int minimum, int maximum) {
        return coordinate >= minimum && coordinate <= maximum;
    }

    private static void placeLootLandmarks(WorldGenLevel level, long seed, int x0, int z0,
                                           int chunkX, int chunkZ) {
        // Chests go first; a bed in the same zone and chunk lands at (x0 + 7 to x0 + 8, z0 + 8),
        // inside the chest's 3-by-3 clearing and next to the chest.
        for (BackroomLevel zone : BackroomLevel.values()) {
            if (lootChestChunk(seed, zone, chunkX, chunkZ)) {
                placeLootLandmark(level, zone, x0 + 7, z0 + 7);
            }
        }
        for (BackroomLevel zone : BackroomLevel.values()) {
            if (exitBedChunk(seed, zone, chunkX, chunkZ)) {
                int floor = exitBedFloor(zone);
                int x = x0 + 7;
                int z = z0 + 8;
                set(level, x, floor, z, floorMaterial(zone));
                set(level, x + 1, floor, z, floorMaterial(zone));
                // Clears two blocks of headroom over both bed halves before placing the bed.
                for (int dx = 0; dx <= 1; dx++) {
                    for (int dy = 1; dy <= 2; dy++) {
                        set(level, x + dx, floor + dy, z, Blocks.AIR.defaultBlockState());
                    }
                }
                placeBed(level, x, floor + 1, z);
            }
        }
    }

    private static void placeLootLandmark(WorldGenLevel level, BackroomLevel zone,
                                          int x, int z) {
        int floor = exitBedFloor(zone);
        // Lays a 3-by-3 patch of the zone's floor and clears two blocks above it, so the chest is
        // reachable even inside a wall or pillar.
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                set(level, x + dx, floor, z + dz, floorMaterial(zone));
                for (int dy = 1; dy <= 2; dy++) {
                    set(level, x + dx, floor + dy, z + dz, Blocks.AIR.defaultBlockState());
                }
            }
        }
        set(level, x, floor + 1, z, Blocks.CHEST.defaultBlockState());
    }

    private static void placeRareAnomaly(WorldGenLevel level, int x0, int z0, Random random) {
        // Roughly one chunk in 96 gets anomaly blocks; this draw comes first, so it shifts every
        // later draw, including the diamond roll.
        if (random.nextInt(96) == 0) {
            Block anomaly = BackroomMaterialApi.anomalyMaterial();
            BackroomLevel zone = BackroomLevel.values()[random.nextInt(BackroomLevel.values().length)];
            int floor = exitBedFloor(zone);
            // Five random spots in local 5 to 10 and one to four blocks above the zone floor;
            // repeated positions simply overwrite.
            for (int i = 0; i < 5; i++) {
                set(level, x0 + 5 + random.nextInt(6), floor + 1 + random.nextInt(4),
                        z0 + 5 + random.nextInt(6), anomaly.defaultBlockState());
            }
        }

        // Both corners of the 3-by-3 cube must be inside the circle so set never drops part of the
        // shell; y -40 is also filtered against the world's minimum height.
        if (random.nextInt(4_096) == 0 && withinPlayableArea(x0 + 7, z0 + 7)
                && withinPlayableArea(x0 + 9, z0 + 9)) {
            // Buried diamond block encased in smooth stone.
            for (int dx = -1; dx <= 1; dx++) {
                for (int dy = -1; dy <= 1; dy++) {
                    for (int dz = -1; dz <= 1; dz++) {
                        set(level, x0 + 8 + dx, -40 + dy, z0 + 8 + dz,
                                Blocks.SMOOTH_STONE.defaultBlockState());
                    }
                }
            }
            set(level, x0 + 8, -40, z0 + 8, Blocks.DIAMOND_BLOCK.defaultBlockState());
        }
    }

    private static void placeBed(WorldGenLevel level, int x, int y, int z) {
        // Both halves must be inside the circle; otherwise set would drop one half and leave half
        // a bed.
        if (!withinPlayableArea(x, z) || !withinPlayableArea(x + 1, z)) return;
        Block bedBlock = Blocks.BED.pick(DyeColor.WHITE);
        BlockState foot = bedBlock.defaultBlockState()
                .setValue(BedBlock.FACING, Direction.EAST)
                .setValue(BedBlock.PART, BedPart.FOOT);
        // Foot at x and head at x + 1, which matches facing east, so the two halves form one bed.
        BlockState head = foot.setValue(BedBlock.PART, BedPart.HEAD);
        set(level, x, y, z, foot);
        set(level, x + 1, y, z, head);
    }

    private static void tree(WorldGenLevel level, int x, int y, int z) {
        for (int dy = 0; dy < 6; dy++) {
            set(level, x, y + dy, z, Blocks.OAK_LOG.defaultBlockState());
        }
        // Leaves fill y + 4 to y + 7 where the sum of the offsets from (0, 6, 0) is at most 5; for
        // example, dx = 2, dz = 2, dy = 4 gives 6 and is left empty.
        for (int dx = -2; dx <= 2; dx++) {
            for (int dz = -2; dz <= 2; dz++) {
                for (int dy = 4; dy <= 7; dy++) {
                    if (Math.abs(dx) + Math.abs(dz) + Math.abs(dy - 6) <= 5) {
                        set(level, x + dx, y + dy, z + dz, LEAVES);
                    }
                }
            }
        }
    }

    private static void set(WorldGenLevel level, int x, int y, int z, BlockState state) {
        // Single gate for every write: blocks outside the circle or outside the level's height
        // range are ignored. UPDATE_CLIENTS sends the change to clients without neighbour updates.
        if (!withinPlayableArea(x, z) || y < level.getMinY() || y >= level.getMaxY()) return;
        level.setBlock(new BlockPos(x, y, z), state, Block.UPDATE_CLIENTS);
    }

    private static long mix(long seed, int x, int z) {
        // The coordinates are widened to long before the multiply; all products wrap modulo 2^64
        // as Java long arithmetic does, and the shift-multiply rounds that follow spread the bits
        // of nearby chunk coordinates across the whole value.
        long value = seed ^ x * -7_046_029_254_386_353_131L ^ z * -4_417_276_706_812_531_889L;
        value ^= value >>> 30;
        value *= -4_658_895_280_553_007_687L;
        value ^= value >>> 27;
        value *= -7_723_592_293_110_705_685L;
        return value ^ (value >>> 31);
    }
}
