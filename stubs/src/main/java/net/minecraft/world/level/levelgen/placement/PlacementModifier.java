// Stand-in for Minecraft 26.1.2's PlacementModifier: one step of a placed feature's placement, turning each position into none, one or more.
package net.minecraft.world.level.levelgen.placement;

import java.util.stream.Stream;

import com.mojang.serialization.Codec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.util.RandomSource;

public abstract class PlacementModifier {
    /** A data file's form: the type's id under "type" with the type's own fields. */
    public static final Codec<PlacementModifier> CODEC = BuiltInRegistries.PLACEMENT_MODIFIER_TYPE.byNameCodec()
            .dispatch("type", PlacementModifier::type, PlacementModifierType::codec);

    public abstract Stream<BlockPos> getPositions(PlacementContext context, RandomSource random, BlockPos pos);

    public abstract PlacementModifierType<?> type();
}
