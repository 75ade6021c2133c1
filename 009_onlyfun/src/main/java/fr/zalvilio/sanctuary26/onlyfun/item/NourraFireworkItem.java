package fr.zalvilio.sanctuary26.onlyfun.item;

import net.minecraft.world.item.FireworkRocketItem;

/**
 * The sparkle firework: a rocket that bursts into the NOURRA portrait (SkinFacePortrait.of gives
 * NOURRA for it).
 */
public class NourraFireworkItem extends FireworkRocketItem {
    public NourraFireworkItem(Properties properties) {
        super(properties);
    }
}
