// Stand-in for Minecraft 26.1.2's LootItemRandomChanceCondition: passes with the given chance.
package net.minecraft.world.level.storage.loot.predicates;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.world.level.storage.loot.LootContext;

public record LootItemRandomChanceCondition(float chance) implements LootItemCondition {
    /**
     * Chance is a plain float in this stub, where the game reads a number provider.
     */
    public static final MapCodec<LootItemRandomChanceCondition> MAP_CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            Codec.FLOAT.fieldOf("chance").forGetter(LootItemRandomChanceCondition::chance))
            .apply(instance, LootItemRandomChanceCondition::new));

    public static Builder randomChance(float chance) {
        return new Builder(chance);
    }

    @Override
    public boolean test(LootContext context) {
        return context.random().nextFloat() < chance;
    }

    public record Builder(float chance) implements LootItemCondition.Builder {
        @Override
        public LootItemRandomChanceCondition build() {
            return new LootItemRandomChanceCondition(chance);
        }
    }
}
