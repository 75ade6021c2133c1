// Stand-in for Minecraft 26.1.2's BlockDisplayContext: how a block model is shown outside the world (no options in the stand-in).
package net.minecraft.client.renderer.block.model;

public final class BlockDisplayContext {
    private BlockDisplayContext() {
    }

    public static BlockDisplayContext create() {
        return new BlockDisplayContext();
    }
}
