// Stand-in for Minecraft 26.1.2's LootPool: rolls, entries and conditions of one pool.
package net.minecraft.world.level.storage.loot;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.predicates.LootItemRandomChanceCondition;
import net.minecraft.world.level.storage.loot.providers.number.ConstantValue;

public record LootPool(ConstantValue rolls, List<LootItem> entries, List<LootItemRandomChanceCondition> conditions) {
    public static Builder lootPool() {
        return new Builder();
    }

    public static class Builder {
        private ConstantValue rolls = ConstantValue.exactly(1.0F);
        private final List<LootItem> entries = new ArrayList<>();
        private final List<LootItemRandomChanceCondition> conditions = new ArrayList<>();

        public Builder setRolls(ConstantValue rolls) {
            this.rolls = rolls;
            return this;
        }

        public Builder add(LootItem.Builder entry) {
            entries.add(entry.build());
            return this;
        }

        public Builder when(LootItemRandomChanceCondition.Builder condition) {
            conditions.add(condition.build());
            return this;
        }

        public LootPool build() {
            return new LootPool(rolls, List.copyOf(entries), List.copyOf(conditions));
        }
    }
}
