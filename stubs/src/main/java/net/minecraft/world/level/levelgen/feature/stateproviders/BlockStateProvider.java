// Stand-in for Minecraft 26.1.2's BlockStateProvider: the block state a feature places at a position, by its "type".
package net.minecraft.world.level.levelgen.feature.stateproviders;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.util.ExtraCodecs;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

public abstract class BlockStateProvider {
    /** A state written as the game writes one, {"Name": id}, with the block's default property values. */
    public static final Codec<BlockState> STATE_CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Identifier.CODEC.fieldOf("Name").forGetter(state -> BuiltInRegistries.BLOCK.getKey(state.getBlock())))
            .apply(instance, id -> BuiltInRegistries.BLOCK.getValue(id).defaultBlockState()));
    private static final Identifier SIMPLE = Identifier.withDefaultNamespace("simple_state_provider");
    public static final Codec<BlockStateProvider> CODEC = ExtraCodecs.dispatch("type", provider -> SIMPLE,
            Map.of(SIMPLE, SimpleStateProvider.CODEC));

    public abstract BlockState getState(RandomSource random, BlockPos pos);

    /** minecraft:simple_state_provider: always the one state. */
    public static final class SimpleStateProvider extends BlockStateProvider {
        static final MapCodec<SimpleStateProvider> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
                STATE_CODEC.fieldOf("state").forGetter(provider -> provider.state)).apply(instance, SimpleStateProvider::new));

        private final BlockState state;

        SimpleStateProvider(BlockState state) {
            this.state = state;
        }

        @Override
        public BlockState getState(RandomSource random, BlockPos pos) {
            return state;
        }
    }
}
