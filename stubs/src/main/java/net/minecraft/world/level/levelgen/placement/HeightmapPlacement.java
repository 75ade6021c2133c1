// Stand-in for Minecraft 26.1.2's HeightmapPlacement: moves the position onto its column's heightmap; none on an empty column.
package net.minecraft.world.level.levelgen.placement;

import java.util.stream.Stream;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.levelgen.Heightmap;

public class HeightmapPlacement extends PlacementModifier {
    /**
     * An unknown heightmap name makes valueOf throw while decoding here, while the game's codec
     * reports a decode error instead.
     */
    public static final MapCodec<HeightmapPlacement> CODEC = Codec.STRING.xmap(Heightmap.Types::valueOf, Heightmap.Types::name)
            .fieldOf("heightmap").xmap(HeightmapPlacement::new, placement -> placement.heightmap);
    private final Heightmap.Types heightmap;

    private HeightmapPlacement(Heightmap.Types heightmap) {
        this.heightmap = heightmap;
    }

    @Override
    public Stream<BlockPos> getPositions(PlacementContext context, RandomSource random, BlockPos pos) {
        int y = context.getHeight(heightmap, pos.getX(), pos.getZ());
        return y > context.getMinGenY() ? Stream.of(new BlockPos(pos.getX(), y, pos.getZ())) : Stream.empty();
    }

    @Override
    public PlacementModifierType<?> type() {
        return PlacementModifierType.HEIGHTMAP;
    }
}
