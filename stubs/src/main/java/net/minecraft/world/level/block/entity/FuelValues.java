// Stand-in for Minecraft 26.1.2's FuelValues: how long vanilla fuels burn, in ticks.
package net.minecraft.world.level.block.entity;

import java.util.Map;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class FuelValues {
    private final Map<Item, Integer> values;

    private FuelValues(Map<Item, Integer> values) {
        this.values = Map.copyOf(values);
    }

    /** The vanilla fuels that the stand-in knows: coal and charcoal burn 1600 ticks, planks and logs 300. */
    public static FuelValues vanillaBurnTimes() {
        return new FuelValues(Map.of(Items.COAL, 1600, Items.CHARCOAL, 1600, Items.OAK_PLANKS, 300, Items.OAK_LOG, 300));
    }

    public boolean isFuel(ItemStack stack) {
        return values.containsKey(stack.getItem());
    }

    public int burnDuration(ItemStack stack) {
        return stack.isEmpty() ? 0 : values.getOrDefault(stack.getItem(), 0);
    }
}
