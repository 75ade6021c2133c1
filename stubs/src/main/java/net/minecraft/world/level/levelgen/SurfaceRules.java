// Stand-in for Minecraft 26.1.2's SurfaceRules: the noise settings' rules that turn the top of the terrain into its surface blocks, in their plainest data form (a sequence, a block under a condition, the stone depth of the floor).
package net.minecraft.world.level.levelgen;

import java.util.List;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.stateproviders.BlockStateProvider;

public final class SurfaceRules {
    /**
     * A condition's data form: "minecraft:stone_depth", true down to "offset" blocks below the top of the ground (the
     * top block is depth 0; the surface depth noise, ceilings and the secondary depth are not read).
     */
    private static final Codec<Integer> STONE_DEPTH = Codec.STRING.dispatch("type", offset -> "minecraft:stone_depth",
            type -> type.equals("minecraft:stone_depth") ? Codec.INT.fieldOf("offset") : null);

    private SurfaceRules() {
    }

    /** A rule: the block it puts at a depth below the top of the ground, or null where it puts none. */
    public interface RuleSource {
        /**
         * A data file's form: "minecraft:sequence" (the first rule of its "sequence" that puts a block),
         * "minecraft:condition" ("then_run" where "if_true" holds) or "minecraft:block" (its "result_state").
         */
        Codec<RuleSource> CODEC = Codec.STRING.dispatch("type", rule -> switch (rule) {
            case Sequence sequence -> "minecraft:sequence";
            case Condition condition -> "minecraft:condition";
            default -> "minecraft:block";
        }, type -> switch (type) {
            case "minecraft:sequence" -> RuleSource.CODEC.listOf().fieldOf("sequence").xmap(Sequence::new, rule -> ((Sequence) rule).rules());
            case "minecraft:condition" -> RecordCodecBuilder.<RuleSource>mapCodec(instance -> instance.group(
                    STONE_DEPTH.fieldOf("if_true").forGetter(rule -> ((Condition) rule).offset()),
                    RuleSource.CODEC.fieldOf("then_run").forGetter(rule -> ((Condition) rule).then()))
                    .apply(instance, Condition::new));
            case "minecraft:block" -> BlockStateProvider.STATE_CODEC.fieldOf("result_state").xmap(Block::new, rule -> ((Block) rule).state());
            default -> null;
        });

        BlockState apply(int depth);
    }

    record Sequence(List<RuleSource> rules) implements RuleSource {
        @Override
        public BlockState apply(int depth) {
            return rules.stream().map(rule -> rule.apply(depth)).filter(java.util.Objects::nonNull).findFirst().orElse(null);
        }
    }

    record Condition(int offset, RuleSource then) implements RuleSource {
        @Override
        public BlockState apply(int depth) {
            return depth <= offset ? then.apply(depth) : null;
        }
    }

    record Block(BlockState state) implements RuleSource {
        @Override
        public BlockState apply(int depth) {
            return state;
        }
    }
}
