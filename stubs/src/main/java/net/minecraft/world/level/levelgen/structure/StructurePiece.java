// Stand-in for Minecraft 26.1.2's StructurePiece: one box of a structure that places its blocks into a level, chunk by chunk.
package net.minecraft.world.level.levelgen.structure;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;
import net.minecraft.world.level.storage.loot.LootTable;

public abstract class StructurePiece {
    protected final StructurePieceType type;
    protected final int genDepth;
    protected BoundingBox boundingBox;
    private Direction orientation;

    protected StructurePiece(StructurePieceType type, int genDepth, BoundingBox boundingBox) {
        this.type = type;
        this.genDepth = genDepth;
        this.boundingBox = boundingBox;
    }

    /** Reads the depth and the box that createTag wrote. */
    protected StructurePiece(StructurePieceType type, CompoundTag tag) {
        this(type, tag.getIntOr("GD", 0), new BoundingBox(tag.getIntOr("MinX", 0), tag.getIntOr("MinY", 0),
                tag.getIntOr("MinZ", 0), tag.getIntOr("MaxX", 0), tag.getIntOr("MaxY", 0), tag.getIntOr("MaxZ", 0)));
    }

    /** The piece's saved form: its type, depth and box, then what the piece adds. */
    public final CompoundTag createTag(StructurePieceSerializationContext context) {
        CompoundTag tag = new CompoundTag();
        tag.putString("id", BuiltInRegistries.STRUCTURE_PIECE.getKey(type).toString());
        tag.putInt("GD", genDepth);
        tag.putInt("MinX", boundingBox.minX());
        tag.putInt("MinY", boundingBox.minY());
        tag.putInt("MinZ", boundingBox.minZ());
        tag.putInt("MaxX", boundingBox.maxX());
        tag.putInt("MaxY", boundingBox.maxY());
        tag.putInt("MaxZ", boundingBox.maxZ());
        addAdditionalSaveData(context, tag);
        return tag;
    }

    protected abstract void addAdditionalSaveData(StructurePieceSerializationContext context, CompoundTag tag);

    /** Places the piece's blocks that fall inside chunkBox. */
    public abstract void postProcess(WorldGenLevel level, StructureManager structureManager, ChunkGenerator generator,
            RandomSource random, BoundingBox chunkBox, ChunkPos chunkPos, BlockPos referencePos);

    public BoundingBox getBoundingBox() {
        return boundingBox;
    }

    /** Only SOUTH (and no orientation) is modelled: local x, y, z add onto the box's minimum corner. */
    public void setOrientation(Direction orientation) {
        this.orientation = orientation;
    }

    protected BlockPos getWorldPos(int x, int y, int z) {
        return new BlockPos(boundingBox.minX() + x, boundingBox.minY() + y, boundingBox.minZ() + z);
    }

    protected void placeBlock(WorldGenLevel level, BlockState state, int x, int y, int z, BoundingBox chunkBox) {
        BlockPos pos = getWorldPos(x, y, z);
        if (chunkBox.isInside(pos)) {
            level.setBlock(pos, state, Block.UPDATE_CLIENTS);
        }
    }

    /** Places a chest at the local position (inside chunkBox only) that fills from the loot table when opened. */
    protected boolean createChest(WorldGenLevel level, BoundingBox chunkBox, RandomSource random, int x, int y, int z,
            ResourceKey<LootTable> lootTable) {
        BlockPos pos = getWorldPos(x, y, z);
        if (!chunkBox.isInside(pos) || level.getBlockState(pos).is(Blocks.CHEST)) {
            return false;
        }
        level.setBlock(pos, Blocks.CHEST.defaultBlockState(), Block.UPDATE_CLIENTS);
        if (level.getBlockEntity(pos) instanceof ChestBlockEntity chest) {
            chest.setLootTable(lootTable, random.nextLong());
        }
        return true;
    }
}
