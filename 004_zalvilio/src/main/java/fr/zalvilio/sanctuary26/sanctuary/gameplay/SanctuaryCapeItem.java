/*
 * Marker item type; the cape container and cape lookups accept stacks by testing for this class.
 */
package fr.zalvilio.sanctuary26.sanctuary.gameplay;

import net.minecraft.world.item.Item;

/** Cosmetic cape item. */
public final class SanctuaryCapeItem extends Item {
    public SanctuaryCapeItem(Properties properties) {
        super(properties);
    }
}
