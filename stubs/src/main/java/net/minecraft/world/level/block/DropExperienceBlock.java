// Stand-in for Minecraft 26.1.2's DropExperienceBlock: an ore that drops experience in a range when mined (drops are not rebuilt).
package net.minecraft.world.level.block;

import net.minecraft.util.valueproviders.IntProvider;

public class DropExperienceBlock extends Block {
    private final IntProvider xpRange;

    public DropExperienceBlock(IntProvider xpRange, Properties properties) {
        super(properties);
        this.xpRange = xpRange;
    }
}
