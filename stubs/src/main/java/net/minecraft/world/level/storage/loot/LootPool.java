// Stand-in for Minecraft 26.1.2's LootPool: rolls, entries and conditions of one pool, and the roll of its entries.
package net.minecraft.world.level.storage.loot;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraft.world.level.storage.loot.providers.number.ConstantValue;
import net.minecraft.world.level.storage.loot.providers.number.NumberProvider;

public record LootPool(NumberProvider rolls, List<LootItem> entries, List<LootItemCondition> conditions) {
    /**
     * The pool's bonus_rolls and functions are not read, so they have no effect here, unlike
     * Minecraft, which adds luck-scaled bonus rolls and applies pool functions to each stack.
     */
    public static final Codec<LootPool> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            NumberProvider.CODEC.fieldOf("rolls").forGetter(LootPool::rolls),
            LootItem.CODEC.listOf().optionalFieldOf("entries", List.of()).forGetter(LootPool::entries),
            LootItemCondition.CODEC.listOf().optionalFieldOf("conditions", List.of()).forGetter(LootPool::conditions))
            .apply(instance, LootPool::new));

    public static Builder lootPool() {
        return new Builder();
    }

    /** When every condition passes: each roll picks one entry that may run, by weight, and gives its stack. */
    public void addRandomItems(Consumer<ItemStack> output, LootContext context) {
        if (!conditions.stream().allMatch(condition -> condition.test(context))) {
            return;
        }
        for (int roll = rolls.getInt(context); roll > 0; roll--) {
            List<LootItem> runnable = entries.stream().filter(entry -> entry.canRun(context)).toList();
            // Plain weights are summed, with none of the quality and luck adjustment that
            // Minecraft applies.
            int total = runnable.stream().mapToInt(LootItem::weight).sum();
            if (total <= 0) {
                continue;
            }
            int pick = context.random().nextInt(total);
            for (LootItem entry : runnable) {
                pick -= entry.weight();
                if (pick < 0) {
                    output.accept(entry.createItemStack(context));
                    break;
                }
            }
        }
    }

    public static class Builder {
        private NumberProvider rolls = ConstantValue.exactly(1.0F);
        private final List<LootItem> entries = new ArrayList<>();
        private final List<LootItemCondition> conditions = new ArrayList<>();

        public Builder setRolls(NumberProvider rolls) {
            this.rolls = rolls;
            return this;
        }

        public Builder add(LootItem.Builder entry) {
            entries.add(entry.build());
            return this;
        }

        public Builder when(LootItemCondition.Builder condition) {
            conditions.add(condition.build());
            return this;
        }

        public LootPool build() {
            return new LootPool(rolls, List.copyOf(entries), List.copyOf(conditions));
        }
    }
}
