// Stand-in for Minecraft 26.1.2's LootItemBlockStatePropertyCondition: the broken block is the given block, with the given property values.
package net.minecraft.world.level.storage.loot.predicates;

import java.util.Map;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootContext;

public record LootItemBlockStatePropertyCondition(Block block, Map<String, String> properties) implements LootItemCondition {
    public static final MapCodec<LootItemBlockStatePropertyCondition> MAP_CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            BuiltInRegistries.BLOCK.byNameCodec().fieldOf("block").forGetter(LootItemBlockStatePropertyCondition::block),
            Codec.unboundedMap(Codec.STRING, Codec.STRING).optionalFieldOf("properties", Map.of())
                    .forGetter(LootItemBlockStatePropertyCondition::properties))
            .apply(instance, LootItemBlockStatePropertyCondition::new));

    /** A state without a named property does not match. */
    @Override
    public boolean test(LootContext context) {
        BlockState state = context.blockState();
        if (state == null || !state.is(block)) {
            return false;
        }
        return properties.entrySet().stream().allMatch(wanted -> state.getValues().entrySet().stream()
                .anyMatch(value -> value.getKey().getName().equals(wanted.getKey())
                        && name(value.getValue()).equals(wanted.getValue())));
    }

    /** A value as data names it: a number or boolean as written, an enum by its serialized name. */
    private static String name(Comparable<?> value) {
        return value instanceof StringRepresentable named ? named.getSerializedName()
                : value instanceof Enum<?> constant ? constant.name().toLowerCase(java.util.Locale.ROOT) : value.toString();
    }
}
