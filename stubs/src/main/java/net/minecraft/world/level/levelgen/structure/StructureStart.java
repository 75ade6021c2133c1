// Stand-in for Minecraft 26.1.2's StructureStart: one generated structure with its pieces.
package net.minecraft.world.level.levelgen.structure;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.pieces.PiecesContainer;

public class StructureStart {
    private final Structure structure;
    private final ChunkPos chunkPos;
    private final PiecesContainer pieces;

    /**
     * The references argument is dropped in this stub; the game's StructureStart keeps it as a
     * reference count.
     */
    public StructureStart(Structure structure, ChunkPos chunkPos, int references, PiecesContainer pieces) {
        this.structure = structure;
        this.chunkPos = chunkPos;
        this.pieces = pieces;
    }

    public Structure getStructure() {
        return structure;
    }

    public ChunkPos getChunkPos() {
        return chunkPos;
    }

    public boolean isValid() {
        return !pieces.pieces().isEmpty();
    }

    public List<StructurePiece> getPieces() {
        return pieces.pieces();
    }

    /** Places every piece that meets chunkBox, each limited to that box. */
    public void placeInChunk(WorldGenLevel level, StructureManager structureManager, ChunkGenerator generator,
            RandomSource random, BoundingBox chunkBox, ChunkPos chunkPos) {
        // Here the reference is the first piece's minimum corner; the game uses that box's centre
        // in x and z, at its minimum y.
        BlockPos reference = getPieces().isEmpty() ? BlockPos.ZERO : new BlockPos(
                getPieces().getFirst().getBoundingBox().minX(), getPieces().getFirst().getBoundingBox().minY(),
                getPieces().getFirst().getBoundingBox().minZ());
        for (StructurePiece piece : getPieces()) {
            if (piece.getBoundingBox().intersects(chunkBox)) {
                piece.postProcess(level, structureManager, generator, random, chunkBox, chunkPos, reference);
            }
        }
    }
}
