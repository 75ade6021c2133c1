/*
 * Ties a firework rocket item to one fixed SkinFacePortrait, which SkinFacePortrait.of reads back
 * from a stack to learn which face the rocket draws.
 */
package fr.zalvilio.sanctuary26.onlyfun.item;

import net.minecraft.world.item.FireworkRocketItem;

/**
 * A rocket that bursts into its portrait's face.
 */
public class SkinFaceFireworkItem extends FireworkRocketItem {
    private final SkinFacePortrait portrait;

    public SkinFaceFireworkItem(SkinFacePortrait portrait, Properties properties) {
        super(properties);
        this.portrait = portrait;
    }

    public SkinFacePortrait portrait() {
        return portrait;
    }
}
