// Stand-in for Minecraft 26.1.2's LargeFireball.
package net.minecraft.world.entity.projectile.hurtingprojectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Never explodes, unlike the game's, which blasts at explosionPower.
 */
public class LargeFireball extends AbstractHurtingProjectile {
    private final int explosionPower;

    public LargeFireball(Level level, LivingEntity owner, Vec3 movement, int explosionPower) {
        super(EntityType.FIREBALL, level, owner, movement);
        this.explosionPower = explosionPower;
    }
}
