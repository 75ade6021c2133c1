// Stand-in for Minecraft 26.1.2's ProjectileWeaponItem: a weapon that draws projectiles from ammunition and shoots them.
package net.minecraft.world.item;

import java.util.List;
import java.util.function.Predicate;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.Vec3;

public abstract class ProjectileWeaponItem extends Item {
    public static final Predicate<ItemStack> ARROW_ONLY = stack -> stack.getItem() instanceof ArrowItem;

    public ProjectileWeaponItem(Properties properties) {
        super(properties);
    }

    /** The ammunition the weapon accepts. */
    public abstract Predicate<ItemStack> getAllSupportedProjectiles();

    /** One projectile from the ammo: taken off the stack, or copied for a shooter with infinite materials. */
    protected static List<ItemStack> draw(ItemStack weapon, ItemStack ammo, LivingEntity shooter) {
        if (ammo.isEmpty()) {
            return List.of();
        }
        boolean infinite = shooter instanceof Player player && player.hasInfiniteMaterials();
        return List.of(infinite ? ammo.copyWithCount(1) : ammo.split(1));
    }

    /** Shoots each projectile along the shooter's look; each costs the weapon one point of durability. */
    protected void shoot(ServerLevel level, LivingEntity shooter, InteractionHand hand, ItemStack weapon,
            List<ItemStack> projectiles, float velocity, float inaccuracy, boolean critical, LivingEntity target) {
        for (ItemStack ammo : projectiles) {
            if (weapon.isEmpty()) {
                return;
            }
            Projectile projectile = createProjectile(level, shooter, weapon, ammo, critical);
            Vec3 look = shooter.getViewVector(1.0F);
            projectile.shoot(look.x, look.y, look.z, velocity, inaccuracy);
            level.addFreshEntity(projectile);
            weapon.hurtAndBreak(1, shooter, hand);
        }
    }

    protected Projectile createProjectile(ServerLevel level, LivingEntity shooter, ItemStack weapon, ItemStack ammo, boolean critical) {
        ArrowItem arrow = ammo.getItem() instanceof ArrowItem item ? item : (ArrowItem) Items.ARROW;
        return arrow.createArrow(level, ammo, shooter, weapon);
    }
}
