// Stand-in for Minecraft 26.1.2's UniformGenerator: a number rolled evenly between min and max.
package net.minecraft.world.level.storage.loot.providers.number;

import net.minecraft.world.level.storage.loot.LootContext;

public record UniformGenerator(float min, float max) implements NumberProvider {
    @Override
    public float getFloat(LootContext context) {
        return min + context.random().nextFloat() * (max - min);
    }

    /** A whole number from min to max, both included. */
    @Override
    public int getInt(LootContext context) {
        int low = Math.round(min);
        int high = Math.round(max);
        return high <= low ? low : low + context.random().nextInt(high - low + 1);
    }
}
