// Stand-in for Minecraft 26.1.2's StructurePieceSerializationContext: what saving and loading a piece may read (nothing here).
package net.minecraft.world.level.levelgen.structure.pieces;

public record StructurePieceSerializationContext() {
}
