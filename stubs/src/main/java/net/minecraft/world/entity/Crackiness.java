// Stand-in for Minecraft 26.1.2's Crackiness: the crack level of worn armor from its damage.
package net.minecraft.world.entity;

import net.minecraft.world.item.ItemStack;

/**
 * Only the wolf armor thresholds exist here; the game also defines a set for iron golems.
 */
public final class Crackiness {
    public static final Crackiness WOLF_ARMOR = new Crackiness(0.95F, 0.69F, 0.32F);

    private final float fractionLow;
    private final float fractionMedium;
    private final float fractionHigh;

    private Crackiness(float fractionLow, float fractionMedium, float fractionHigh) {
        this.fractionLow = fractionLow;
        this.fractionMedium = fractionMedium;
        this.fractionHigh = fractionHigh;
    }

    public Level byFraction(float fraction) {
        if (fraction < fractionHigh) {
            return Level.HIGH;
        }
        if (fraction < fractionMedium) {
            return Level.MEDIUM;
        }
        return fraction < fractionLow ? Level.LOW : Level.NONE;
    }

    public Level byDamage(int damage, int maxDamage) {
        return byFraction((float) (maxDamage - damage) / maxDamage);
    }

    public Level byDamage(ItemStack stack) {
        return byDamage(stack.getDamageValue(), stack.getMaxDamage());
    }

    public enum Level {
        NONE,
        LOW,
        MEDIUM,
        HIGH
    }
}
