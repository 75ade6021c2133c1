// Stand-in for Minecraft 26.1.2's SandBlock: a falling block with its dust colour (falling is not rebuilt).
package net.minecraft.world.level.block;

import net.minecraft.util.ColorRGBA;

public class SandBlock extends Block {
    private final ColorRGBA dustColor;

    public SandBlock(ColorRGBA dustColor, Properties properties) {
        super(properties);
        this.dustColor = dustColor;
    }
}
