/*
 * Builds and places one piece of a cobblestone dungeon: a room 9 blocks square and 6 tall, or a
 * corridor 5 wide and 5 tall along one axis. The factory methods turn centre coordinates into a
 * bounding box, and the five fields are written to and read back from the piece's tag, so a
 * reloaded piece builds the same way. During world generation, postProcess fills the walls with
 * cobblestone or mossy cobblestone and the inside with cave air. For rooms it then hangs optional
 * chains and places an optional spawner and chest. Every random choice comes from RandomSource
 * instances seeded with roomSeed, so each chunk the piece crosses draws the same sequence.
 */
package fr.zalvilio.sanctuary26.onlyfun.world;

import fr.zalvilio.sanctuary26.onlyfun.loot.OnlyFunChestLootTables;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.SpawnerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;

public final class CobbleDungeonPiece extends StructurePiece {
    private static final String KIND_KEY = "Kind";
    private static final String SEED_KEY = "RoomSeed";
    private static final String CHEST_KEY = "Chest";
    private static final String SPAWNER_KEY = "Spawner";
    private static final String SUSPENDED_KEY = "Suspended";
    /**
     * Upper limit on how far above a ceiling corner the chain search looks for a solid block.
     */
    private static final int MAX_CHAIN_LENGTH = 32;

    private final Kind kind;
    private final long roomSeed;
    private final boolean chest;
    private final boolean spawner;
    private final boolean suspended;

    private CobbleDungeonPiece(
        Kind kind,
        BoundingBox boundingBox,
        long roomSeed,
        boolean chest,
        boolean spawner,
        boolean suspended
    ) {
        super(OnlyFunStructures.COBBLE_DUNGEON_PIECE, 0, boundingBox);
        // With SOUTH orientation, getWorldPos and placeBlock map a local (x, y, z) to the box's
        // minimum corner plus that offset, with no mirroring.
        this.setOrientation(Direction.SOUTH);
        this.kind = kind;
        this.roomSeed = roomSeed;
        this.chest = chest;
        this.spawner = spawner;
        this.suspended = suspended;
    }

    /**
     * Rebuilds a piece from its tag. A missing key falls back to ROOM, seed 0 and all flags false,
     * and a kind name that is not an enum constant makes valueOf throw IllegalArgumentException.
     */
    public CobbleDungeonPiece(StructurePieceSerializationContext context, CompoundTag tag) {
        super(OnlyFunStructures.COBBLE_DUNGEON_PIECE, tag);
        // Orientation is set again here so local coordinates map the same way as for a newly
        // created piece.
        this.setOrientation(Direction.SOUTH);
        this.kind = Kind.valueOf(tag.getStringOr(KIND_KEY, Kind.ROOM.name()));
        this.roomSeed = tag.getLongOr(SEED_KEY, 0L);
        this.chest = tag.getBooleanOr(CHEST_KEY, false);
        this.spawner = tag.getBooleanOr(SPAWNER_KEY, false);
        this.suspended = tag.getBooleanOr(SUSPENDED_KEY, false);
    }

    public static CobbleDungeonPiece room(
        int x,
        int y,
        int z,
        long roomSeed,
        boolean chest,
        boolean spawner,
        boolean suspended
    ) {
        // With radius 4 the box spans nine blocks on X and Z around the centre and six on Y from y
        // upward; for x = 100 it covers X 96 to 104.
        final int radius = 4;

        return new CobbleDungeonPiece(
            Kind.ROOM,
            new BoundingBox(x - radius, y, z - radius, x + radius, y + 5, z + radius),
            roomSeed,
            chest,
            spawner,
            suspended
        );
    }

    /**
     * Build a corridor between two room centres, starting and ending four blocks from each centre.
     * It runs along a single axis: X when the centres line up on Z, Z otherwise.
     */
    public static CobbleDungeonPiece corridor(
        int fromX,
        int y,
        int fromZ,
        int toX,
        int toZ,
        long roomSeed,
        boolean suspended
    ) {
        // The setback matches the room radius, so the corridor ends where a room's wall stands;
        // for fromX = 0 and toX = 20 the corridor covers X 4 to 16.
        final int carveSetback = 4;

        // Equal Z values give an X-axis corridor. Every other case becomes a Z-axis corridor
        // placed at fromX, so toX has no effect there.
        if (fromZ == toZ) {
            final int startX = Math.min(fromX, toX) + carveSetback;
            final int endX = Math.max(fromX, toX) - carveSetback;

            return new CobbleDungeonPiece(
                Kind.CORRIDOR_X,
                new BoundingBox(startX, y, fromZ - 2, endX, y + 4, fromZ + 2),
                roomSeed,
                false,
                false,
                suspended
            );
        }

        // For fromZ = 30 and toZ = 10 this gives startZ 14 and endZ 26, whichever order the rooms
        // are passed in.
        final int startZ = Math.min(fromZ, toZ) + carveSetback;
        final int endZ = Math.max(fromZ, toZ) - carveSetback;

        return new CobbleDungeonPiece(
            Kind.CORRIDOR_Z,
            new BoundingBox(fromX - 2, y, startZ, fromX + 2, y + 4, endZ),
            roomSeed,
            false,
            false,
            suspended
        );
    }

    @Override
    protected void addAdditionalSaveData(StructurePieceSerializationContext context, CompoundTag tag) {
        // Writes under the same keys the tag constructor reads, so the two must change together.
        tag.putString(KIND_KEY, this.kind.name());
        tag.putLong(SEED_KEY, this.roomSeed);
        tag.putBoolean(CHEST_KEY, this.chest);
        tag.putBoolean(SPAWNER_KEY, this.spawner);
        tag.putBoolean(SUSPENDED_KEY, this.suspended);
    }

    /**
     * Runs once for each chunk the piece overlaps; placeBlock writes only inside chunkBoundingBox,
     * so the piece is built in slices.
     */
    @Override
    public void postProcess(
        WorldGenLevel level,
        StructureManager structureManager,
        ChunkGenerator chunkGenerator,
        RandomSource random,
        BoundingBox chunkBoundingBox,
        ChunkPos chunkPos,
        BlockPos referencePos
    ) {
        // Spans minus one give the highest local index; a room has sizeX 8, sizeY 5 and sizeZ 8.
        final int sizeX = this.boundingBox.getXSpan() - 1;
        final int sizeY = this.boundingBox.getYSpan() - 1;
        final int sizeZ = this.boundingBox.getZSpan() - 1;

        // Cobblestone with a little moss on the shell; air inside.
        final RandomSource materials = RandomSource.create(this.roomSeed);

        // nextFloat is drawn for every shell block in a fixed x, y, z order, even for blocks
        // outside this chunk, so the moss pattern matches across chunk seams.
        for (int x = 0; x <= sizeX; x++) {
            for (int y = 0; y <= sizeY; y++) {
                for (int z = 0; z <= sizeZ; z++) {
                    final boolean shell = isShell(this.kind, x, y, z, sizeX, sizeY, sizeZ);
                    // Each shell block has a 16% chance of being mossy.
                    final BlockState block = shell
                        ? (materials.nextFloat() < 0.16F ? Blocks.MOSSY_COBBLESTONE : Blocks.COBBLESTONE).defaultBlockState()
                        : Blocks.CAVE_AIR.defaultBlockState();

                    this.placeBlock(level, block, x, y, z, chunkBoundingBox);
                }
            }
        }

        // Only rooms get chains; a suspended corridor gets none.
        if (this.suspended && this.kind == Kind.ROOM) {
            this.placeSuspensionChains(level, chunkBoundingBox, sizeX, sizeY, sizeZ);
        }

        if (this.kind != Kind.ROOM) {
            return;
        }

        // Contents use their own generator, so the spawner mob and chest loot do not depend on how
        // many shell floats were drawn.
        final RandomSource contents = RandomSource.create(this.roomSeed ^ 0x6a09e667f3bcc909L);

        if (this.spawner) {
            // Local (4, 1, 4) is the room's centre column, one block above the floor.
            BlockPos spawnerPos = this.getWorldPos(4, 1, 4);

            // setBlock is called directly, so only the chunk that contains the position places the
            // spawner.
            if (chunkBoundingBox.isInside(spawnerPos)) {
                level.setBlock(spawnerPos, Blocks.SPAWNER.defaultBlockState(), Block.UPDATE_CLIENTS);

                if (level.getBlockEntity(spawnerPos) instanceof SpawnerBlockEntity spawner) {
                    // One draw chooses the mob: 0 gives a zombie, 1 a skeleton and 2 a spider.
                    final EntityType<?> mob = switch (contents.nextInt(3)) {
                        case 0 -> EntityTypes.ZOMBIE;
                        case 1 -> EntityTypes.SKELETON;
                        default -> EntityTypes.SPIDER;
                    };

                    spawner.setEntityId(mob, contents);
                }
            }
        }

        if (this.chest) {
            // The chest sits at local (2, 1, 2), in a floor corner away from the spawner.
            this.createChest(level, chunkBoundingBox, contents, 2, 1, 2, OnlyFunChestLootTables.COBBLE_DUNGEON);
        }
    }

    /**
     * Floor and ceiling are always shell. X-axis corridors have no X end walls and Z-axis
     * corridors no Z end walls, so those ends stay open; rooms are closed on all six faces.
     */
    static boolean isShell(Kind kind, int x, int y, int z, int sizeX, int sizeY, int sizeZ) {
        return y == 0
            || y == sizeY
            || (kind != Kind.CORRIDOR_X && (x == 0 || x == sizeX))
            || (kind != Kind.CORRIDOR_Z && (z == 0 || z == sizeZ));
    }

    /**
     * Hangs chains upward from the four ceiling positions one block inside each corner, toward the
     * first solid block above.
     */
    private void placeSuspensionChains(WorldGenLevel level, BoundingBox chunkBoundingBox, int sizeX, int sizeY, int sizeZ) {
        final int[][] anchors = {
            {1, 1},
            {1, sizeZ - 1},
            {sizeX - 1, 1},
            {sizeX - 1, sizeZ - 1}
        };

        for (int[] anchor : anchors) {
            final BlockPos anchorPos = this.getWorldPos(anchor[0], sizeY, anchor[1]);

            // Only the chunk that contains an anchor handles it, so each chain is placed once.
            if (!chunkBoundingBox.isInside(anchorPos)) {
                continue;
            }

            // The search stops at MAX_CHAIN_LENGTH above the ceiling or one below getMaxY,
            // whichever is lower.
            final int searchTop = Math.min(level.getMaxY() - 1, anchorPos.getY() + MAX_CHAIN_LENGTH);
            int supportY = Integer.MIN_VALUE;

            final BlockPos.MutableBlockPos scout = anchorPos.mutable();

            for (int y = anchorPos.getY() + 1; y <= searchTop; y++) {
                scout.setY(y);

                if (level.getBlockState(scout).isSolid()) {
                    supportY = y;
                    break;
                }
            }

            // With no solid block in range no chain is placed, so a chain is only hung when a
            // solid block lies above it.
            if (supportY == Integer.MIN_VALUE) {
                continue;
            }

            for (int y = anchorPos.getY() + 1; y < supportY; y++) {
                scout.setY(y);

                // Only air is replaced; any other block in the chain's path is left in place.
                if (level.getBlockState(scout).isAir()) {
                    level.setBlock(scout, Blocks.IRON_CHAIN.defaultBlockState(), Block.UPDATE_CLIENTS);
                }
            }
        }
    }

    /**
     * Decides how isShell treats the X and Z end walls.
     */
    enum Kind {
        ROOM,
        CORRIDOR_X,
        CORRIDOR_Z
    }
}
