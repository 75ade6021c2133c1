// Stand-in for Minecraft 26.1.2's ComposterBlock: the chance that each compostable item raises the level.
package net.minecraft.world.level.block;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.level.ItemLike;

public class ComposterBlock extends Block {
    public static final Map<ItemLike, Float> COMPOSTABLES = new HashMap<>();

    public ComposterBlock(Properties properties) {
        super(properties);
    }
}
