// Stand-in for Minecraft 26.1.2's PlacementContext: the level, generator and placed feature that placement modifiers look at.
package net.minecraft.world.level.levelgen.placement;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.WorldGenerationContext;

public class PlacementContext extends WorldGenerationContext {
    private final WorldGenLevel level;
    private final ChunkGenerator generator;
    private final Optional<PlacedFeature> topFeature;

    public PlacementContext(WorldGenLevel level, ChunkGenerator generator, Optional<PlacedFeature> topFeature) {
        super(level.getMinY(), level.getMaxY() - level.getMinY() + 1);
        this.level = level;
        this.generator = generator;
        this.topFeature = topFeature;
    }

    /**
     * The first y above the column's highest block of the heightmap's kind (any block for the surface, no fluid
     * for the ocean floor, no leaves either for MOTION_BLOCKING_NO_LEAVES); the level's bottom when there is none.
     */
    public int getHeight(Heightmap.Types type, int x, int z) {
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        for (int y = level.getMaxY(); y >= level.getMinY(); y--) {
            BlockState state = level.getBlockState(cursor.set(x, y, z));
            boolean counts = switch (type) {
                case WORLD_SURFACE, WORLD_SURFACE_WG -> !state.isAir();
                case MOTION_BLOCKING_NO_LEAVES -> !state.isAir() && state.getFluidState().isEmpty()
                        && !state.is(net.minecraft.tags.BlockTags.LEAVES);
                default -> !state.isAir() && state.getFluidState().isEmpty();
            };
            if (counts) {
                return y + 1;
            }
        }
        return level.getMinY();
    }

    public WorldGenLevel getLevel() {
        return level;
    }

    public ChunkGenerator generator() {
        return generator;
    }

    public Optional<PlacedFeature> topFeature() {
        return topFeature;
    }
}
