// Stand-in for Minecraft 26.1.2's ColoredFallingBlock: a block that falls (falling is not rebuilt) with a dust colour.
package net.minecraft.world.level.block;

import net.minecraft.util.ColorRGBA;

public class ColoredFallingBlock extends Block {
    protected final ColorRGBA dustColor;

    public ColoredFallingBlock(ColorRGBA dustColor, Properties properties) {
        super(properties);
        this.dustColor = dustColor;
    }
}
