// Stand-in for Minecraft 26.1.2's BowItem: a weapon held in use (for up to an hour) that shoots arrows.
package net.minecraft.world.item;

import java.util.function.Predicate;

import net.minecraft.world.entity.LivingEntity;

public class BowItem extends ProjectileWeaponItem {
    public BowItem(Properties properties) {
        super(properties);
    }

    @Override
    public Predicate<ItemStack> getAllSupportedProjectiles() {
        return ARROW_ONLY;
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        return 72000;
    }

    @Override
    public ItemUseAnimation getUseAnimation(ItemStack stack) {
        return ItemUseAnimation.BOW;
    }
}
