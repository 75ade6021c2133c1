// Stand-in for Minecraft 26.1.2's RuleTest: a test on a block state, by its "predicate_type" (minecraft:block_match
// alone: the state is of BLOCK).
package net.minecraft.world.level.levelgen.structure.templatesystem;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.util.ExtraCodecs;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public abstract class RuleTest {
    private static final Identifier BLOCK_MATCH = Identifier.withDefaultNamespace("block_match");
    /**
     * This stub knows only minecraft:block_match; the game also reads other predicate types, such
     * as always_true and tag_match.
     */
    public static final Codec<RuleTest> CODEC = ExtraCodecs.dispatch("predicate_type", test -> BLOCK_MATCH,
            Map.of(BLOCK_MATCH, BlockMatchTest.CODEC));

    public abstract boolean test(BlockState state, RandomSource random);

    /** minecraft:block_match. */
    public static final class BlockMatchTest extends RuleTest {
        static final MapCodec<BlockMatchTest> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
                Identifier.CODEC.fieldOf("block").forGetter(test -> BuiltInRegistries.BLOCK.getKey(test.block)))
                .apply(instance, id -> new BlockMatchTest(BuiltInRegistries.BLOCK.getValue(id))));

        private final Block block;

        public BlockMatchTest(Block block) {
            this.block = block;
        }

        @Override
        public boolean test(BlockState state, RandomSource random) {
            return state.is(block);
        }
    }
}
