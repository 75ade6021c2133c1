package fr.zalvilio.sanctuary26.sanctuary.worldgen.feature;

import java.util.Objects;

/** Pure deterministic geometry for the Backroom's five connected play levels. */
public final class BackroomLayout {
    /**
     * Together with WORLD_MAX_Y_EXCLUSIVE, this covers exactly the Y range -64 to 383 that the
     * five level bands fill.
     */
    public static final int WORLD_MIN_Y = -64;
    public static final int WORLD_MAX_Y_EXCLUSIVE = 384;
    public static final int ENTRY_FLOOR_Y = 367;
    public static final int ROOM_SIZE = 16;
    public static final int MAZE_FLOOR_Y = 8;
    public static final int MAZE_ROOF_Y = 18;
    public static final int EXIT_BED_CELL_SIZE_CHUNKS = 3;
    public static final int LOOT_CHEST_CELL_SIZE_CHUNKS = 3;

    // Side length in blocks of the cell that holds one authored hole.
    private static final int HOLE_CELL_SIZE = 64;

    private BackroomLayout() {
    }

    /** Vertical bands of the Backroom, from top to bottom. */
    public enum BackroomLevel {
        /**
         * The bands touch with no gaps and no overlap. The first four are 89 blocks tall and
         * LEVEL_4 is 92, so every Y from -64 to 383 belongs to exactly one level.
         */
        LEVEL_0(295, 383),
        LEVEL_1(206, 294),
        LEVEL_2(117, 205),
        LEVEL_3(28, 116),
        LEVEL_4(-64, 27);

        private final int floorY;
        private final int ceilingY;

        BackroomLevel(int floorY, int ceilingY) {
            this.floorY = floorY;
            this.ceilingY = ceilingY;
        }

        public int floorY() {
            return floorY;
        }

        public int ceilingY() {
            return ceilingY;
        }
    }

    /**
     * Throws for any Y below -64 or above 383. Callers must clamp Y first.
     */
    public static BackroomLevel levelAt(int y) {
        for (BackroomLevel level : BackroomLevel.values()) {
            if (y >= level.floorY && y <= level.ceilingY) {
                return level;
            }
        }
        throw new IllegalArgumentException("Y outside the Backroom: " + y);
    }

    /** One 3x3 hole per 64-block cell for each transition between adjacent levels. */
    public static boolean transitionHole(long seed, int transition, int x, int z) {
        // Five levels have four boundaries between them, so only transitions 0 to 3 can have
        // holes.
        if (transition < 0 || transition >= BackroomLevel.values().length - 1) {
            return false;
        }
        // Each hole kind XORs the seed with its own constant, so the different hole kinds fall at
        // unrelated spots even for the same seed.
        return authoredHole(seed ^ 0x2f53a71d4e6c890bL, transition, x, z, 1);
    }

    /** One 3x3 sinkhole per 64-block cell for the given floor. */
    public static boolean deckHole(long seed, int floorY, int x, int z) {
        // The floor Y serves as the salt, so each floor gets its own hole position.
        return authoredHole(seed ^ 0x74c8e6219b0d35afL, floorY, x, z, 1);
    }

    /** One 5x5 void hole per 64-block cell. */
    public static boolean voidHole(long seed, int x, int z) {
        return authoredHole(seed ^ 0x56de9c183af247b1L, 5, x, z, 2);
    }

    public static boolean mazeRoofHole(long seed, int x, int z) {
        return authoredHole(seed ^ 0x6b8f1de425a390c7L, 6, x, z, 1);
    }

    /** Picks one of six room patterns for a cell and deck. */
    public static int roomPattern(long seed, BackroomLevel level, int cellX, int cellZ, int deck) {
        return Math.floorMod((int) mix(seed ^ 0x3c79ac492ba7b653L, cellX + level.ordinal() * 1009,
                cellZ + deck * 4099), 6);
    }

    /** The four room corners, each given one of five variants. */
    public enum RoomCorner {
        NORTH_WEST,
        NORTH_EAST,
        SOUTH_WEST,
        SOUTH_EAST
    }

    public static int cornerVariant(long seed, BackroomLevel level, int cellX, int cellZ, RoomCorner corner) {
        Objects.requireNonNull(level, "level");
        Objects.requireNonNull(corner, "corner");
        return Math.floorMod((int) mix(seed ^ 0x1c69b3f74ac4ae35L, cellX + corner.ordinal() * 8191,
                cellZ + level.ordinal() * 16381), 5);
    }

    /** A spanning-tree open face to the parent plus stable extra faces for navigable loops. */
    public static boolean mazeConnected(long seed, int ax, int az, int bx, int bz) {
        // Only cells that share a side can be joined.
        if (Math.abs(ax - bx) + Math.abs(az - bz) != 1) {
            return false;
        }
        // Each cell's parent is one step toward the origin along its larger axis, which builds a
        // tree so every cell can reach (0,0). For example, (3,-1) goes to (2,-1); the tie (2,2)
        // goes to (1,2).
        if (isParent(ax, az, bx, bz) || isParent(bx, bz, ax, az)) {
            return true;
        }
        // The key depends only on the shared edge, so the order of the two cells does not matter.
        // edgeAxis keeps the two edges at the same min corner apart. About one in five non-tree
        // edges is opened.
        int minX = Math.min(ax, bx);
        int minZ = Math.min(az, bz);
        int edgeAxis = (ax == bx) ? 1 : 0;
        return Math.floorMod((int) mix(seed ^ 0x5d42c713e9a86bf0L, minX * 2 + edgeAxis,
                minZ * 2 + 1 - edgeAxis), 5) == 0;
    }

    /** Merges about one in eleven connected neighbour pairs into a single larger room. */
    public static boolean mergedMazeRooms(long seed, int ax, int az, int bx, int bz) {
        if (!mazeConnected(seed, ax, az, bx, bz)) {
            return false;
        }
        int minX = Math.min(ax, bx);
        int minZ = Math.min(az, bz);
        int edgeAxis = (ax == bx) ? 1 : 0;
        return Math.floorMod((int) mix(seed ^ 0xb4e8f619c32d75aL, minX * 2 + edgeAxis,
                minZ * 2 + 1 - edgeAxis), 11) == 0;
    }

    /** A 9-block-wide route every 96 blocks along both axes. */
    public static boolean cityHighway(int x, int z) {
        // A route runs where x or z is within 4 of 8 mod 96, for example x from 4 to 12, which
        // gives 9 blocks.
        return centeredModulo(x - 8, 96) <= 4 || centeredModulo(z - 8, 96) <= 4;
    }

    /** Roughly one chunk in eleven becomes a park. */
    public static boolean cityPark(long seed, int chunkX, int chunkZ) {
        return Math.floorMod((int) mix(seed ^ 0x43c2a1769f0e85bdL, chunkX, chunkZ), 11) == 0;
    }

    /** One deterministic, independent loot chest for each three-by-three chunk cell on every one of the five levels. */
    public static boolean lootChestChunk(long seed, BackroomLevel level, int chunkX, int chunkZ) {
        Objects.requireNonNull(level, "level");
        int cellX = Math.floorDiv(chunkX, LOOT_CHEST_CELL_SIZE_CHUNKS);
        int cellZ = Math.floorDiv(chunkZ, LOOT_CHEST_CELL_SIZE_CHUNKS);
        // Multiplying the level into the seed gives each level its own chest layout.
        long hash = mix(seed ^ 0x354c6f3a82d9e107L ^ level.ordinal() * 0x9e3779b97f4a7c15L, cellX, cellZ);
        // The low 32 bits choose the X offset and the high 32 bits choose the Z offset, each from
        // 0 to 2 chunks inside the cell.
        int targetX = cellX * LOOT_CHEST_CELL_SIZE_CHUNKS + Math.floorMod((int) hash, LOOT_CHEST_CELL_SIZE_CHUNKS);
        int targetZ = cellZ * LOOT_CHEST_CELL_SIZE_CHUNKS
                + Math.floorMod((int) (hash >>> 32), LOOT_CHEST_CELL_SIZE_CHUNKS);
        return chunkX == targetX && chunkZ == targetZ;
    }

    /** One exit bed chunk for each three-by-three chunk cell on every level. */
    public static boolean exitBedChunk(long seed, BackroomLevel level, int chunkX, int chunkZ) {
        Objects.requireNonNull(level, "level");
        int cellX = Math.floorDiv(chunkX, EXIT_BED_CELL_SIZE_CHUNKS);
        int cellZ = Math.floorDiv(chunkZ, EXIT_BED_CELL_SIZE_CHUNKS);
        long hash = mix(seed ^ 0x6ac690c5d07f12e9L ^ level.ordinal() * 0x9e3779b97f4a7c15L, cellX, cellZ);
        int targetX = cellX * EXIT_BED_CELL_SIZE_CHUNKS + Math.floorMod((int) hash, EXIT_BED_CELL_SIZE_CHUNKS);
        int targetZ = cellZ * EXIT_BED_CELL_SIZE_CHUNKS
                + Math.floorMod((int) (hash >>> 32), EXIT_BED_CELL_SIZE_CHUNKS);
        return chunkX == targetX && chunkZ == targetZ;
    }

    /** Floor Y on which each level's exit bed is placed. */
    public static int exitBedFloor(BackroomLevel level) {
        return switch (Objects.requireNonNull(level, "level")) {
            // Each result falls inside its own level band: 349, 250, 117, 64 and 8.
            case LEVEL_0 -> ENTRY_FLOOR_Y - 18;
            case LEVEL_1 -> 294 - 44;
            case LEVEL_2 -> 205 - 88;
            case LEVEL_3 -> 116 - 52;
            case LEVEL_4 -> MAZE_FLOOR_Y;
        };
    }

    private static boolean isParent(int childX, int childZ, int parentX, int parentZ) {
        // The origin is the root of the tree and has no parent.
        if (childX == 0 && childZ == 0) {
            return false;
        }
        int expectedX = childX;
        int expectedZ = childZ;
        if (Math.abs(childX) >= Math.abs(childZ) && childX != 0) {
            expectedX -= Integer.signum(childX);
        } else {
            expectedZ -= Integer.signum(childZ);
        }
        return expectedX == parentX && expectedZ == parentZ;
    }

    private static boolean authoredHole(long seed, int salt, int x, int z, int radius) {
        int cellX = Math.floorDiv(x, HOLE_CELL_SIZE);
        int cellZ = Math.floorDiv(z, HOLE_CELL_SIZE);
        long hash = mix(seed ^ salt * 0x9e3779b97f4a7c15L, cellX, cellZ);
        // The centre is offset 8 to 55 blocks into its 64-block cell, so a hole of radius up to 8
        // stays inside the cell. A block outside the cell never matches, because its own cell is
        // hashed instead.
        int centerX = cellX * HOLE_CELL_SIZE + 8 + Math.floorMod((int) hash, HOLE_CELL_SIZE - 16);
        int centerZ = cellZ * HOLE_CELL_SIZE + 8 + Math.floorMod((int) (hash >>> 32), HOLE_CELL_SIZE - 16);
        return Math.abs(x - centerX) <= radius && Math.abs(z - centerZ) <= radius;
    }

    private static int centeredModulo(int value, int period) {
        // Returns the distance to the nearest multiple of period. For example, 95 with period 96
        // gives floorMod(143, 96) - 48 = -1, so 1.
        int wrapped = Math.floorMod(value + period / 2, period) - period / 2;
        return Math.abs(wrapped);
    }

    private static long mix(long seed, int x, int z) {
        // x and z are widened to long before the multiply. The shift-and-multiply steps that
        // follow are the SplitMix64 finaliser, so equal inputs always give the same hash.
        long value = seed ^ x * 0x9e3779b97f4a7c15L ^ z * 0xc2b2ae3d27d4eb4fL;
        value ^= value >>> 30;
        value *= 0xbf58476d1ce4e5b9L;
        value ^= value >>> 27;
        value *= 0x94d049bb133111ebL;
        return value ^ value >>> 31;
    }
}
