// Stand-in for Minecraft 26.1.2's ShulkerBoxBlock: the shulker box block (its item keeps its contents); no box is registered by the stand-in.
package net.minecraft.world.level.block;

public class ShulkerBoxBlock extends Block {
    public ShulkerBoxBlock(Properties properties) {
        super(properties);
    }
}
