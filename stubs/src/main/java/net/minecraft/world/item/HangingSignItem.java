// Stand-in for Minecraft 26.1.2's HangingSignItem: places a hanging sign under a block, or the wall one on a side face.
package net.minecraft.world.item;

import net.minecraft.world.level.block.Block;

public class HangingSignItem extends SignItem {
    public HangingSignItem(Block hangingBlock, Block wallBlock, Properties properties) {
        super(hangingBlock, wallBlock, properties);
    }
}
