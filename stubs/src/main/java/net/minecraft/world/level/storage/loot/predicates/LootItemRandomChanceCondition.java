// Stand-in for Minecraft 26.1.2's LootItemRandomChanceCondition: passes with the given chance.
package net.minecraft.world.level.storage.loot.predicates;

public record LootItemRandomChanceCondition(float chance) {
    public static Builder randomChance(float chance) {
        return new Builder(chance);
    }

    public record Builder(float chance) {
        public LootItemRandomChanceCondition build() {
            return new LootItemRandomChanceCondition(chance);
        }
    }
}
