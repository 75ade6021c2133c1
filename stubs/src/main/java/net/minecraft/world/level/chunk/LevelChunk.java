// Stand-in for Minecraft 26.1.2's LevelChunk: a view of one 16x16 column range of a level (blocks live in the level).
package net.minecraft.world.level.chunk;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

public class LevelChunk {
    private final Level level;
    private final ChunkPos pos;

    public LevelChunk(Level level, ChunkPos pos) {
        this.level = level;
        this.pos = pos;
    }

    public ChunkPos getPos() {
        return pos;
    }

    public int getMinY() {
        return level.getMinY();
    }

    public BlockState getBlockState(BlockPos pos) {
        return level.getBlockState(pos);
    }

    /** The stand-in saves no chunks: a chunk changed outside of its level's blocks has nothing more to write. */
    public void markUnsaved() {
    }

    /** Whether a structure has a piece in this chunk. */
    public boolean hasAnyStructureReferences() {
        return level instanceof net.minecraft.server.level.ServerLevel server
                && !server.structureManager().startsForStructure(pos, structure -> true).isEmpty();
    }

    /** The structures that started in this chunk, with their starts. */
    public java.util.Map<net.minecraft.world.level.levelgen.structure.Structure, net.minecraft.world.level.levelgen.structure.StructureStart> getAllStarts() {
        java.util.Map<net.minecraft.world.level.levelgen.structure.Structure, net.minecraft.world.level.levelgen.structure.StructureStart> starts =
                new java.util.LinkedHashMap<>();
        if (level instanceof net.minecraft.server.level.ServerLevel server) {
            server.structureManager().startsIn(pos).forEach(start -> starts.put(start.getStructure(), start));
        }
        return starts;
    }

    /** Whether this is an empty placeholder chunk (see EmptyLevelChunk). */
    public boolean isEmpty() {
        return false;
    }

    /** The y of the highest non-air block of the column at local x and z (one below the floor when none). */
    public int getHeight(Heightmap.Types type, int localX, int localZ) {
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        for (int y = level.getMaxY(); y >= level.getMinY(); y--) {
            if (!level.getBlockState(cursor.set(pos.getBlockX(localX), y, pos.getBlockZ(localZ))).isAir()) {
                return y;
            }
        }
        return level.getMinY() - 1;
    }
}
