// Stand-in for Minecraft 26.1.2's BushBlock: a small plant (no collision is set by the caller's properties).
package net.minecraft.world.level.block;

public class BushBlock extends Block {
    public BushBlock(Properties properties) {
        super(properties);
    }
}
