// Stand-in for Minecraft 26.1.2's LootItemFunction: changes a rolled stack, read by its "function" type.
package net.minecraft.world.level.storage.loot.functions;

import com.mojang.serialization.Codec;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;

public interface LootItemFunction {
    Codec<LootItemFunction> CODEC = Codec.STRING.dispatch("function", function -> "minecraft:set_count",
            type -> switch (type) {
                case "minecraft:set_count", "set_count" -> SetItemCountFunction.MAP_CODEC;
                default -> null;
            });

    ItemStack apply(ItemStack stack, LootContext context);
}
