/*
 * Item usable as a ProjectileItem, for example by dispensers, that hands projectile creation to
 * AbjectionProjectileApi.create.
 */
package fr.zalvilio.sanctuary26.onlyfun.abjection;

import fr.zalvilio.sanctuary26.onlyfun.api.abjection.AbjectionProjectileApi;

import net.minecraft.core.Direction;
import net.minecraft.core.Position;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ProjectileItem;
import net.minecraft.world.level.Level;

public final class ShitBallItem extends Item implements ProjectileItem {
    public ShitBallItem(Properties properties) {
        super(properties);
    }

    @Override
    public Projectile asProjectile(Level level, Position position, ItemStack stack, Direction direction) {
        return AbjectionProjectileApi.create(level, position, stack, direction);
    }
}
