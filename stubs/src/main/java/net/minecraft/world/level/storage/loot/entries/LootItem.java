// Stand-in for Minecraft 26.1.2's LootItem: a loot entry that gives one item (changed by its functions), with its weight in its pool.
package net.minecraft.world.level.storage.loot.entries;

import java.util.List;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.functions.LootItemFunction;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

public record LootItem(Item item, int weight, List<LootItemCondition> conditions, List<LootItemFunction> functions) {
    private static final MapCodec<LootItem> MAP_CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            BuiltInRegistries.ITEM.byNameCodec().fieldOf("name").forGetter(LootItem::item),
            Codec.INT.optionalFieldOf("weight", 1).forGetter(LootItem::weight),
            LootItemCondition.CODEC.listOf().optionalFieldOf("conditions", List.of()).forGetter(LootItem::conditions),
            LootItemFunction.CODEC.listOf().optionalFieldOf("functions", List.of()).forGetter(LootItem::functions))
            .apply(instance, LootItem::new));
    /** The only entry type that the shipped tables use: {@code minecraft:item}. */
    public static final Codec<LootItem> CODEC = Codec.STRING.dispatch("type", entry -> "minecraft:item",
            type -> type.equals("minecraft:item") || type.equals("item") ? MAP_CODEC : null);

    public static Builder lootTableItem(ItemLike item) {
        return new Builder(item.asItem());
    }

    /** Whether the entry may be chosen in this context. */
    public boolean canRun(LootContext context) {
        return conditions.stream().allMatch(condition -> condition.test(context));
    }

    /** One stack of the item, through the entry's functions. */
    public ItemStack createItemStack(LootContext context) {
        ItemStack stack = new ItemStack(item);
        for (LootItemFunction function : functions) {
            stack = function.apply(stack, context);
        }
        return stack;
    }

    public static class Builder {
        private final Item item;
        private int weight = 1;

        public Builder(Item item) {
            this.item = item;
        }

        public Builder setWeight(int weight) {
            this.weight = weight;
            return this;
        }

        public LootItem build() {
            return new LootItem(item, weight, List.of(), List.of());
        }
    }
}
