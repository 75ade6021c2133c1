// Stand-in for Minecraft 26.1.2's SmallFireball.
package net.minecraft.world.entity.projectile.hurtingprojectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Sets nothing alight, unlike the game's.
 */
public class SmallFireball extends AbstractHurtingProjectile {
    public SmallFireball(Level level, LivingEntity owner, Vec3 movement) {
        super(EntityType.SMALL_FIREBALL, level, owner, movement);
    }
}
