// Stand-in for Minecraft 26.1.2's Projectile: an entity thrown or shot by another.
package net.minecraft.world.entity.projectile;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Projectile extends Entity {
    protected Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    /** Who shot it; null for none. */
    public Entity getOwner() {
        return null;
    }

    /** Whether it may change the block there: a player owner only where it may build; others anywhere. */
    public boolean mayInteract(ServerLevel level, BlockPos pos) {
        return !(getOwner() instanceof Player player) || level.mayInteract(player, pos);
    }

    /** Makes the shooter's projectile, sends it along the shooter's look and adds it to the level. */
    public static <T extends Projectile> T spawnProjectileFromRotation(ProjectileFactory<T> factory, ServerLevel level, ItemStack stack,
            LivingEntity shooter, float roll, float power, float inaccuracy) {
        T projectile = factory.create(level, shooter, stack);
        Vec3 look = shooter.getViewVector(1.0F);
        projectile.shoot(look.x, look.y, look.z, power, inaccuracy);
        level.addFreshEntity(projectile);
        return projectile;
    }

    /** It met a block (which hears of the hit) or an entity. */
    protected void onHit(HitResult hit) {
        if (hit instanceof BlockHitResult blockHit) {
            onHitBlock(blockHit);
            level().getBlockState(blockHit.getBlockPos()).onProjectileHit(level(), level().getBlockState(blockHit.getBlockPos()), blockHit, this);
        } else if (hit instanceof EntityHitResult entityHit) {
            onHitEntity(entityHit);
        }
    }

    protected void onHitEntity(EntityHitResult hit) {
    }

    protected void onHitBlock(BlockHitResult hit) {
    }

    /** Sends it along the direction at the speed, spread by the inaccuracy. */
    public void shoot(double x, double y, double z, float velocity, float inaccuracy) {
        Vec3 direction = new Vec3(x, y, z).normalize().add(
                random.triangle(0.0D, 0.0172275D * inaccuracy),
                random.triangle(0.0D, 0.0172275D * inaccuracy),
                random.triangle(0.0D, 0.0172275D * inaccuracy)).scale(velocity);
        setDeltaMovement(direction);
        setYRot((float) (Mth.atan2(direction.x, direction.z) * Mth.RAD_TO_DEG));
    }

    @FunctionalInterface
    public interface ProjectileFactory<T extends Projectile> {
        T create(ServerLevel level, LivingEntity shooter, ItemStack stack);
    }
}
