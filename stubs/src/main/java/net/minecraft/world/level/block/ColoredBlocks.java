// Stand-in for Minecraft 26.1.2's per-dye block families (Blocks.CONCRETE, Blocks.BED, ...): one block per dye colour.
package net.minecraft.world.level.block;

import java.util.EnumMap;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.world.item.DyeColor;

public final class ColoredBlocks<T extends Block> {
    private final Map<DyeColor, T> blocks = new EnumMap<>(DyeColor.class);

    ColoredBlocks(Function<DyeColor, T> factory) {
        for (DyeColor color : DyeColor.values()) {
            blocks.put(color, factory.apply(color));
        }
    }

    public T pick(DyeColor color) {
        return blocks.get(color);
    }

    public Iterable<T> all() {
        return blocks.values();
    }
}
