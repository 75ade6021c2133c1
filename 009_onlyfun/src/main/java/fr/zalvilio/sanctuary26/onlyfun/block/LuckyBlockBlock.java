package fr.zalvilio.sanctuary26.onlyfun.block;

import net.minecraft.world.level.block.Block;

/**
 * The lucky block. Breaking it rolls the lucky block source: OnlyFunRegistries hooks the roll on
 * PlayerBlockBreakEvents.AFTER, so the block itself needs no behaviour of its own.
 */
public class LuckyBlockBlock extends Block {
    public LuckyBlockBlock(Properties properties) {
        super(properties);
    }
}
