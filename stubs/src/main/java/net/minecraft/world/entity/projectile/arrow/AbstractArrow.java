// Stand-in for Minecraft 26.1.2's AbstractArrow: a shot arrow that flies and falls, hurts the first living entity it meets, and stops in a block.
package net.minecraft.world.entity.projectile.arrow;

import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Unlike the game's arrow, this one can't be picked up, feels no water drag, never crits or
 * pierces, and saves nothing.
 */
public abstract class AbstractArrow extends Projectile {
    private static final double BASE_DAMAGE = 2.0D;

    private Entity owner;
    private boolean inGround;

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) {
        super(type, level);
    }

    /** Shot by the owner: starts at its eyes. */
    protected AbstractArrow(EntityType<? extends AbstractArrow> type, LivingEntity owner, Level level) {
        this(type, level);
        this.owner = owner;
        setPos(owner.getX(), owner.getEyeY() - 0.1D, owner.getZ());
    }

    @Override
    public Entity getOwner() {
        return owner;
    }

    public boolean isInGround() {
        return inGround;
    }

    @Override
    public void tick() {
        super.tick();
        // Stuck arrows stay for good; the game's despawn after a while.
        if (inGround) {
            return;
        }
        HitResult hit = ProjectileUtil.getHitResultOnMoveVector(this,
                entity -> entity != owner && entity instanceof LivingEntity && entity.isAlive() && !entity.isSpectator());
        if (hit.getType() != HitResult.Type.MISS) {
            onHit(hit);
            return;
        }
        setPos(position().add(getDeltaMovement()));
        setDeltaMovement(getDeltaMovement().scale(0.99D).add(0.0D, -0.05D, 0.0D));
    }

    /** The damage grows with the speed: ceil(speed x 2). */
    @Override
    protected void onHitEntity(EntityHitResult hit) {
        if (level() instanceof ServerLevel level) {
            float damage = (float) Math.ceil(getDeltaMovement().length() * BASE_DAMAGE);
            hit.getEntity().hurtServer(level, damageSources().arrow(this, owner), damage);
        }
        // Discarded even when the target refuses the hurt, where the game's arrow bounces off.
        discard();
    }

    @Override
    protected void onHitBlock(BlockHitResult hit) {
        setPos(hit.getLocation());
        setDeltaMovement(Vec3.ZERO);
        inGround = true;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        return false;
    }
}
