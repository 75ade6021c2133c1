// Stand-in for Minecraft 26.1.2's FenceBlock: a fence post (connections are not rebuilt).
package net.minecraft.world.level.block;

public class FenceBlock extends Block {
    public FenceBlock(Properties properties) {
        super(properties);
    }
}
