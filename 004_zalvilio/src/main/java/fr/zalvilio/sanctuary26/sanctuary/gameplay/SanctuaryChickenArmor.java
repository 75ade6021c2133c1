package fr.zalvilio.sanctuary26.sanctuary.gameplay;

import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** Pure server rules for Sanctuary chickens wearing wolf armor. */
public final class SanctuaryChickenArmor {
    private SanctuaryChickenArmor() {
    }

    /** Only adults with an empty armor slot can be given wolf armor. */
    public static boolean canEquip(ItemStack equipped, ItemStack held, boolean baby) {
        return !baby && equipped.isEmpty() && held.is(Items.WOLF_ARMOR);
    }

    /**
     * Undamaged armor is never repairable, and the held item must be a valid repair material for
     * it.
     */
    public static boolean canRepair(ItemStack equipped, ItemStack held) {
        return equipped.is(Items.WOLF_ARMOR)
                && equipped.isDamaged()
                && equipped.isValidRepairItem(held);
    }

    /** Wolf armor absorbs damage unless the source bypasses wolf armor. */
    public static boolean absorbs(ItemStack equipped, DamageSource source) {
        // An empty or non-wolf-armor slot never absorbs.
        return equipped.is(Items.WOLF_ARMOR)
                && !source.is(DamageTypeTags.BYPASSES_WOLF_ARMOR);
    }
}
