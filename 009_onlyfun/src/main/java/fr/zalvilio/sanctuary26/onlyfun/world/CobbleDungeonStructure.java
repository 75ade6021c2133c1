/*
 * Chooses where a branching cobblestone dungeon of rooms and corridors starts, then emits its
 * pieces. findGenerationPoint first draws a room count and a random grid layout. It then samples a
 * 9 by 9 grid of positions around the chunk centre, probing terrain columns under every room and
 * corridor midpoint. It looks for either a floor fully buried in rock or a floor hanging in air
 * below an overhang, with solid blocks above every room. One candidate is picked, and the returned
 * stub later calls buildDungeon, which turns each layout cell into a room piece and each
 * connection into a corridor piece at that height.
 */
package fr.zalvilio.sanctuary26.onlyfun.world;

import com.mojang.serialization.MapCodec;

import fr.zalvilio.sanctuary26.onlyfun.OnlyFunMod;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.OptionalInt;
import java.util.Set;
import java.util.function.IntPredicate;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePiecesBuilder;

public final class CobbleDungeonStructure extends Structure {
    /**
     * Built from the structure settings alone; the layout is rolled fresh at each start rather
     * than read from data.
     */
    public static final MapCodec<CobbleDungeonStructure> CODEC = simpleCodec(CobbleDungeonStructure::new);

    /**
     * Block distance between neighbouring room centres, so a cell at grid (2, -1) sits 28 blocks
     * along x and -14 along z from the dungeon origin.
     */
    private static final int CELL_STEP = 14;
    private static final int ROOM_HEIGHT = 6;
    /**
     * Solid rock kept below and above an embedded room, and also the distance kept from the build
     * limits.
     */
    private static final int TERRAIN_MARGIN = 4;
    /**
     * Together with SEARCH_STEP this samples offsets -32, -24 … 32 on each axis, giving 81
     * candidate positions per start.
     */
    private static final int SEARCH_RADIUS = 32;
    private static final int SEARCH_STEP = 8;
    /**
     * Air blocks left between the top of a suspended room and the overhang underside above it.
     */
    private static final int SUSPENSION_GAP = 8;
    /**
     * Farthest distance above a suspended room's top that is searched for a solid anchor block.
     */
    private static final int SUSPENSION_MAX_CHAIN = 32;

    public CobbleDungeonStructure(StructureSettings settings) {
        super(settings);
    }

    @Override
    protected Optional<GenerationStub> findGenerationPoint(GenerationContext context) {
        int originX = context.chunkPos().getMiddleBlockX();
        int originZ = context.chunkPos().getMiddleBlockZ();
        // One layout is shared by every sample, so each candidate is judged against the exact
        // rooms that will be built.
        DungeonLayout layout = createLayout(context.random(), selectRoomCount(context.random()));
        List<Placement> embeddedPlacements = new ArrayList<>();
        List<Placement> suspendedPlacements = new ArrayList<>();
        for (int offsetX = -SEARCH_RADIUS; offsetX <= SEARCH_RADIUS; offsetX += SEARCH_STEP) {
            for (int offsetZ = -SEARCH_RADIUS; offsetZ <= SEARCH_RADIUS; offsetZ += SEARCH_STEP) {
                int samplingX = originX + offsetX;
                int samplingZ = originZ + offsetZ;
                List<NoiseColumn> supportColumns = supportColumns(context, samplingX, samplingZ, layout);
                // A height counts as rock only if every room centre column and every corridor
                // midpoint column is solid there.
                IntPredicate isSolidAt = worldY -> supportColumns.stream()
                        .allMatch(column -> column.getBlock(worldY).isSolid());

                OptionalInt embeddedFloorY = selectDungeonY(
                        context.heightAccessor().getMinY(),
                        context.heightAccessor().getMaxY(),
                        isSolidAt,
                        context.random()
                );
                embeddedFloorY.ifPresent(floorY -> embeddedPlacements.add(new Placement(
                        new BlockPos(samplingX, floorY, samplingZ),
                        PlacementMode.EMBEDDED
                )));

                // The first column is the start room at cell (0, 0), directly under the sample
                // position; the other columns are checked afterwards by hasSuspensionAnchors.
                IntPredicate isSolidOnCenterShaft = worldY -> supportColumns.getFirst().getBlock(worldY).isSolid();
                OptionalInt suspendedFloorY = selectSuspendedDungeonY(
                        context.heightAccessor().getMinY(),
                        context.heightAccessor().getMaxY(),
                        isSolidOnCenterShaft,
                        context.random()
                );
                if (suspendedFloorY.isPresent() && hasSuspensionAnchors(
                        context,
                        samplingX,
                        samplingZ,
                        suspendedFloorY.getAsInt(),
                        layout,
                        supportColumns
                )) {
                    suspendedPlacements.add(new Placement(
                            new BlockPos(samplingX, suspendedFloorY.getAsInt(), samplingZ),
                            PlacementMode.SUSPENDED
                    ));
                }
            }
        }

        if (embeddedPlacements.isEmpty() && suspendedPlacements.isEmpty()) {
            OnlyFunMod.LOGGER.debug(
                    "[Only Fun] Rejected Cobble Dungeon start in {}: no rock volume or anchored underside.",
                    context.chunkPos()
            );
            return Optional.empty();
        }

        // Suspended spots win outright when nothing embedded fits, and on a coin flip when both
        // kinds exist; otherwise an embedded spot is used.
        List<Placement> preferredPlacements = !suspendedPlacements.isEmpty()
                && (embeddedPlacements.isEmpty() || context.random().nextBoolean())
                ? suspendedPlacements
                : embeddedPlacements;
        Placement placement = preferredPlacements.get(context.random().nextInt(preferredPlacements.size()));
        // The stub is anchored at the chunk centre, while pieces are built around the chosen
        // sample, which can lie up to 32 blocks away on each axis.
        BlockPos startPos = new BlockPos(originX, placement.origin().getY(), originZ);
        OnlyFunMod.LOGGER.debug(
                "[Only Fun] Cobble Dungeon {} placement at {} from start chunk {}.",
                placement.mode().serializedName,
                placement.origin(),
                context.chunkPos()
        );
        return Optional.of(new GenerationStub(startPos, builder -> buildDungeon(
                builder,
                context.random(),
                placement.origin(),
                layout,
                placement.mode() == PlacementMode.SUSPENDED
        )));
    }

    /**
     * Returns one base column per room centre followed by one per corridor midpoint, so index 0 is
     * the start room. Midpoints are exact because adjacent cells sum to an odd number times 14;
     * cells x=0 and x=1 give an offset of 7.
     */
    private static List<NoiseColumn> supportColumns(
            GenerationContext context,
            int originX,
            int originZ,
            DungeonLayout layout
    ) {
        List<NoiseColumn> columns = new ArrayList<>(layout.rooms().size() + layout.connections().size());
        for (Cell room : layout.rooms()) {
            columns.add(context.chunkGenerator().getBaseColumn(
                    originX + room.x() * CELL_STEP,
                    originZ + room.z() * CELL_STEP,
                    context.heightAccessor(),
                    context.randomState()
            ));
        }
        for (Connection connection : layout.connections()) {
            columns.add(context.chunkGenerator().getBaseColumn(
                    originX + (connection.a().x() + connection.b().x()) * CELL_STEP / 2,
                    originZ + (connection.a().z() + connection.b().z()) * CELL_STEP / 2,
                    context.heightAccessor(),
                    context.randomState()
            ));
        }
        return columns;
    }

    /**
     * Requires every support column to be air from one block below the floor up to the room top
     * (floor + 5). It then requires each room column, but not corridor midpoints, to reach a solid
     * block within 32 blocks above that top, capped below the world's max Y.
     */
    private static boolean hasSuspensionAnchors(
            GenerationContext context,
            int originX,
            int originZ,
            int floorY,
            DungeonLayout layout,
            List<NoiseColumn> supportColumns
    ) {
        int ceilingY = floorY + ROOM_HEIGHT - 1;
        for (NoiseColumn column : supportColumns) {
            for (int worldY = floorY - 1; worldY <= ceilingY; worldY++) {
                if (column.getBlock(worldY).isSolid()) {
                    return false;
                }
            }
        }

        for (Cell room : layout.rooms()) {
            NoiseColumn column = context.chunkGenerator().getBaseColumn(
                    originX + room.x() * CELL_STEP,
                    originZ + room.z() * CELL_STEP,
                    context.heightAccessor(),
                    context.randomState()
            );
            boolean anchored = false;
            for (int worldY = ceilingY + 1; worldY <= Math.min(
                    context.heightAccessor().getMaxY() - 1,
                    ceilingY + SUSPENSION_MAX_CHAIN
            ); worldY++) {
                if (column.getBlock(worldY).isSolid()) {
                    anchored = true;
                    break;
                }
            }
            if (!anchored) {
                return false;
            }
        }
        return true;
    }

    /**
     * Scans every floor height from minBuildY + 4 to maxBuildYExclusive - 10 and keeps one where
     * the 14 blocks from floor - 4 up to floor + 9 are all solid. For minBuildY -64 the first
     * floor tried is -60, checking -64 through -51. Integer.MIN_VALUE marks that none qualified.
     */
    static OptionalInt selectDungeonY(
            int minBuildY,
            int maxBuildYExclusive,
            IntPredicate isSolid,
            RandomSource random
    ) {
        int firstFloorY = minBuildY + TERRAIN_MARGIN;
        int lastFloorY = maxBuildYExclusive - TERRAIN_MARGIN - ROOM_HEIGHT;
        int selectedFloorY = Integer.MIN_VALUE;
        int compatibleColumns = 0;

        for (int floorY = firstFloorY; floorY <= lastFloorY; floorY++) {
            boolean fullVolumeIsRock = true;
            for (int worldY = floorY - TERRAIN_MARGIN; worldY < floorY + ROOM_HEIGHT + TERRAIN_MARGIN; worldY++) {
                if (!isSolid.test(worldY)) {
                    fullVolumeIsRock = false;
                    break;
                }
            }
            if (!fullVolumeIsRock) {
                continue;
            }

            // Reservoir sampling: every suitable floor has the same chance of being kept.
            compatibleColumns++;
            if (random.nextInt(compatibleColumns) == 0) {
                selectedFloorY = floorY;
            }
        }

        return selectedFloorY == Integer.MIN_VALUE ? OptionalInt.empty() : OptionalInt.of(selectedFloorY);
    }

    /**
     * Walks possible ceilings from minBuildY + 18 upward. A ceiling qualifies when it is solid
     * with air directly below, and the floor goes 14 blocks lower so the 6-block room and 8-block
     * gap fit beneath. With minBuildY -64 the first ceiling tried is -46, giving floor -60.
     */
    static OptionalInt selectSuspendedDungeonY(
            int minBuildY,
            int maxBuildYExclusive,
            IntPredicate isSolid,
            RandomSource random
    ) {
        int selectedFloorY = Integer.MIN_VALUE;
        int compatibleColumns = 0;
        int firstCeilingY = minBuildY + ROOM_HEIGHT + SUSPENSION_GAP + TERRAIN_MARGIN;

        for (int ceilingY = firstCeilingY; ceilingY < maxBuildYExclusive - TERRAIN_MARGIN; ceilingY++) {
            // Only the underside of a solid overhang can carry a suspended dungeon.
            if (!isSolid.test(ceilingY) || isSolid.test(ceilingY - 1)) {
                continue;
            }

            int floorY = ceilingY - ROOM_HEIGHT - SUSPENSION_GAP;
            boolean clearShaft = true;
            // The shaft runs from one block under the floor up to just below the ceiling, so the
            // whole room and gap must be air.
            for (int worldY = floorY - 1; worldY < ceilingY; worldY++) {
                if (isSolid.test(worldY)) {
                    clearShaft = false;
                    break;
                }
            }
            if (!clearShaft) {
                continue;
            }

            compatibleColumns++;
            if (random.nextInt(compatibleColumns) == 0) {
                selectedFloorY = floorY;
            }
        }

        return selectedFloorY == Integer.MIN_VALUE ? OptionalInt.empty() : OptionalInt.of(selectedFloorY);
    }

    /**
     * Pieces are added in layout order, all at the origin's Y, and the random draws for each room
     * happen in a fixed order. A boss chamber skips the treasure roll through short-circuit
     * evaluation.
     */
    private static void buildDungeon(
            StructurePiecesBuilder builder,
            RandomSource random,
            BlockPos origin,
            DungeonLayout layout,
            boolean suspended
    ) {
        List<Cell> rooms = layout.rooms();
        List<Connection> connections = layout.connections();
        for (int index = 0; index < rooms.size(); index++) {
            Cell room = rooms.get(index);
            // The last room is the boss chamber and always has treasure. The start room at index 0
            // gets neither treasure nor spawner unless it is also last, while other rooms roll 70%
            // for treasure and 45% for a spawner.
            boolean isBossChamber = index == rooms.size() - 1;
            boolean hasTreasure = isBossChamber || index > 0 && random.nextFloat() < 0.70F;
            boolean hasMobSpawner = index > 0 && random.nextFloat() < 0.45F;
            builder.addPiece(CobbleDungeonPiece.room(
                    origin.getX() + room.x() * CELL_STEP,
                    origin.getY(),
                    origin.getZ() + room.z() * CELL_STEP,
                    random.nextLong(),
                    hasTreasure,
                    hasMobSpawner,
                    suspended
            ));
        }

        for (Connection connection : connections) {
            int startX = origin.getX() + connection.a().x() * CELL_STEP;
            int startZ = origin.getZ() + connection.a().z() * CELL_STEP;
            int endX = origin.getX() + connection.b().x() * CELL_STEP;
            int endZ = origin.getZ() + connection.b().z() * CELL_STEP;
            // Corridors run between the two room centres of each connection; since cells are grid
            // neighbours, each spans one 14-block step along a single axis.
            builder.addPiece(CobbleDungeonPiece.corridor(
                    startX,
                    origin.getY(),
                    startZ,
                    endX,
                    endZ,
                    random.nextLong(),
                    suspended
            ));
        }
    }

    /**
     * Grows a random walk on a square grid whose half-width scales with the target: 4–7 rooms use
     * radius 2 (25 cells), 8–13 radius 3 (49), 14–20 radius 4 (81) and 24–36 radius 5 (121), so
     * the target always fits.
     */
    private static DungeonLayout createLayout(RandomSource random, int targetRooms) {
        int radius = targetRooms >= 24 ? 5 : targetRooms >= 14 ? 4 : targetRooms >= 8 ? 3 : 2;
        List<Cell> rooms = new ArrayList<>();
        List<Connection> connections = new ArrayList<>();
        Set<Cell> cells = new HashSet<>();
        Cell start = new Cell(0, 0);
        rooms.add(start);
        cells.add(start);

        Cell lastRoom = start;
        int attempts = 0;
        // Attempts are capped at 32 per target room, so a crowded grid can end with fewer rooms
        // than asked for.
        while (rooms.size() < targetRooms && attempts++ < targetRooms * 32) {
            // 65% of steps extend from the newest room, giving long branches; the rest sprout from
            // any earlier room.
            Cell source = random.nextFloat() < 0.65F ? lastRoom : rooms.get(random.nextInt(rooms.size()));
            Cell next = switch (random.nextInt(4)) {
                case 0 -> new Cell(source.x() + 1, source.z());
                case 1 -> new Cell(source.x() - 1, source.z());
                case 2 -> new Cell(source.x(), source.z() + 1);
                default -> new Cell(source.x(), source.z() - 1);
            };
            // cells.add returns false for an occupied cell, so each cell holds at most one room
            // and the connections form a tree rooted at (0, 0).
            if (Math.abs(next.x()) > radius || Math.abs(next.z()) > radius || !cells.add(next)) {
                continue;
            }
            rooms.add(next);
            connections.add(new Connection(source, next));
            lastRoom = next;
        }

        return new DungeonLayout(List.copyOf(rooms), List.copyOf(connections));
    }

    /**
     * Roll 0–699 gives 4–7 rooms (70%), 700–929 gives 8–13 (23%), 930–989 gives 14–20 (6%) and
     * 990–999 gives 24–36 (1%).
     */
    static int selectRoomCount(RandomSource random) {
        int roll = random.nextInt(1000);
        if (roll < 700) {
            return 4 + random.nextInt(4);
        }
        if (roll < 930) {
            return 8 + random.nextInt(6);
        }
        if (roll < 990) {
            return 14 + random.nextInt(7);
        }
        return 24 + random.nextInt(13);
    }

    @Override
    public StructureType<?> type() {
        return OnlyFunStructures.COBBLE_DUNGEON;
    }

    /**
     * Grid coordinates in cell units, converted to blocks by multiplying by CELL_STEP.
     */
    private record Cell(int x, int z) {
    }

    /**
     * Joins the room that a new room grew from (a) to that new room (b).
     */
    private record Connection(Cell a, Cell b) {
    }

    private record DungeonLayout(List<Cell> rooms, List<Connection> connections) {
    }

    private record Placement(BlockPos origin, PlacementMode mode) {
    }

    private enum PlacementMode {
        EMBEDDED("embedded"),
        SUSPENDED("suspended");

        /**
         * Shown in the placement debug log.
         */
        private final String serializedName;

        PlacementMode(String serializedName) {
            this.serializedName = serializedName;
        }
    }
}
