// Stand-in for Minecraft 26.1.2's Tool component: a tool's rules (the blocks it mines at a speed, and whether they drop), its default mining speed and the damage it takes per block mined.
package net.minecraft.world.item.component;

import java.util.List;
import java.util.Optional;

import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public record Tool(List<Rule> rules, float defaultMiningSpeed, int damagePerBlock) {
    /** The speed of the first rule that names the block and gives a speed, else the default speed. */
    public float getMiningSpeed(BlockState state) {
        return rules.stream().filter(rule -> rule.speed().isPresent() && state.is(rule.blocks()))
                .map(rule -> rule.speed().get()).findFirst().orElse(defaultMiningSpeed);
    }

    /** What the first rule that names the block and says whether it drops says; false when none does. */
    public boolean isCorrectForDrops(BlockState state) {
        return rules.stream().filter(rule -> rule.correctForDrops().isPresent() && state.is(rule.blocks()))
                .map(rule -> rule.correctForDrops().get()).findFirst().orElse(false);
    }

    /** The blocks of a tag, the speed at which the tool mines them (if it says) and whether they drop (if it says). */
    public record Rule(TagKey<Block> blocks, Optional<Float> speed, Optional<Boolean> correctForDrops) {
        /** The tool mines these blocks at the speed, and they drop. */
        public static Rule minesAndDrops(TagKey<Block> blocks, float speed) {
            return new Rule(blocks, Optional.of(speed), Optional.of(true));
        }

        /** These blocks don't drop for the tool. */
        public static Rule deniesDrops(TagKey<Block> blocks) {
            return new Rule(blocks, Optional.empty(), Optional.of(false));
        }
    }
}
