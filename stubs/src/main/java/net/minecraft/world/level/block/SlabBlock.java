// Stand-in for Minecraft 26.1.2's SlabBlock: half a block (shapes and double slabs are not rebuilt).
package net.minecraft.world.level.block;

public class SlabBlock extends Block {
    public SlabBlock(Properties properties) {
        super(properties);
    }
}
