// Stand-in for Minecraft 26.1.2's SetItemCountFunction: sets (or adds to) a stack's count, when its conditions pass.
package net.minecraft.world.level.storage.loot.functions;

import java.util.List;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraft.world.level.storage.loot.providers.number.NumberProvider;

public record SetItemCountFunction(NumberProvider count, boolean add, List<LootItemCondition> conditions) implements LootItemFunction {
    public static final MapCodec<SetItemCountFunction> MAP_CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            NumberProvider.CODEC.fieldOf("count").forGetter(SetItemCountFunction::count),
            Codec.BOOL.optionalFieldOf("add", false).forGetter(SetItemCountFunction::add),
            LootItemCondition.CODEC.listOf().optionalFieldOf("conditions", List.of()).forGetter(SetItemCountFunction::conditions))
            .apply(instance, SetItemCountFunction::new));

    @Override
    public ItemStack apply(ItemStack stack, LootContext context) {
        if (conditions.stream().allMatch(condition -> condition.test(context))) {
            stack.setCount((add ? stack.getCount() : 0) + count.getInt(context));
        }
        return stack;
    }
}
