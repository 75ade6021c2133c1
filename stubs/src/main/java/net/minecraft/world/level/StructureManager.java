// Stand-in for Minecraft 26.1.2's StructureManager: the structure starts of a level, found by the chunks they reach.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureStart;

public class StructureManager {
    private final List<StructureStart> starts = new ArrayList<>();

    /** World generation's way in: the start was made in its chunk (chunk generation, or a test). */
    public void setStartForStructure(StructureStart start) {
        starts.add(start);
    }

    /** The starts of matching structures that have a piece in the chunk (the chunk holds a reference to them). */
    public List<StructureStart> startsForStructure(ChunkPos pos, Predicate<Structure> structure) {
        BoundingBox column = new BoundingBox(pos.getMinBlockX(), Integer.MIN_VALUE, pos.getMinBlockZ(),
                pos.getMaxBlockX(), Integer.MAX_VALUE, pos.getMaxBlockZ());
        return starts.stream().filter(start -> structure.test(start.getStructure()))
                .filter(start -> start.getPieces().stream().map(StructurePiece::getBoundingBox).anyMatch(column::intersects))
                .toList();
    }

    /** The starts that began in the chunk. */
    public List<StructureStart> startsIn(ChunkPos pos) {
        return starts.stream().filter(start -> start.getChunkPos().equals(pos)).toList();
    }
}
