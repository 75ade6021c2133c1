// Stand-in for Minecraft 26.1.2's LootItemCondition: a test on the loot context, read by its "condition" type.
package net.minecraft.world.level.storage.loot.predicates;

import com.mojang.serialization.Codec;

import net.minecraft.world.level.storage.loot.LootContext;

public interface LootItemCondition {
    /**
     * Only random_chance and block_state_property decode in this stub; the game's codec reads
     * every registered condition type.
     */
    Codec<LootItemCondition> CODEC = Codec.STRING.dispatch("condition",
            condition -> condition instanceof LootItemRandomChanceCondition ? "minecraft:random_chance" : "minecraft:block_state_property",
            type -> switch (type) {
                case "minecraft:random_chance", "random_chance" -> LootItemRandomChanceCondition.MAP_CODEC;
                case "minecraft:block_state_property", "block_state_property" -> LootItemBlockStatePropertyCondition.MAP_CODEC;
                default -> null;
            });

    boolean test(LootContext context);

    interface Builder {
        LootItemCondition build();
    }
}
