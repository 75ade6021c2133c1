// Stand-in for Minecraft 26.1.2's ProjectileUtil: what a shot or a moving projectile meets on its way.
package net.minecraft.world.entity.projectile;

import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class ProjectileUtil {
    private ProjectileUtil() {
    }

    /**
     * The entity in the box (not the shooter, and accepted by the filter) whose box, grown by margin, the segment
     * from..to crosses nearest to from; null for none.
     */
    public static EntityHitResult getEntityHitResult(Level level, Entity shooter, Vec3 from, Vec3 to, AABB box,
            Predicate<Entity> filter, float margin) {
        EntityHitResult nearest = null;
        double best = Double.MAX_VALUE;
        for (Entity entity : level.getEntities(shooter, box, filter)) {
            Optional<Vec3> at = entity.getBoundingBox().inflate(margin).clip(from, to);
            if (at.isPresent() && from.distanceToSqr(at.get()) < best) {
                best = from.distanceToSqr(at.get());
                nearest = new EntityHitResult(entity, at.get());
            }
        }
        return nearest;
    }

    /** What the projectile meets moving by its movement: an accepted entity before the first block with collision, else that block. */
    public static HitResult getHitResultOnMoveVector(Entity projectile, Predicate<Entity> filter) {
        Vec3 from = projectile.position();
        Vec3 movement = projectile.getDeltaMovement();
        HitResult block = projectile.level().clip(new ClipContext(from, from.add(movement), ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE, projectile));
        Vec3 to = block.getType() == HitResult.Type.MISS ? from.add(movement) : block.getLocation();
        EntityHitResult entity = getEntityHitResult(projectile.level(), projectile, from, to,
                projectile.getBoundingBox().expandTowards(movement).inflate(1.0D), filter, 0.3F);
        return entity != null ? entity : block;
    }
}
