// Stand-in for Minecraft 26.1.2's AbstractHurtingProjectile: a projectile with an owner flying along its movement.
package net.minecraft.world.entity.projectile.hurtingprojectile;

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
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class AbstractHurtingProjectile extends Projectile {
    private static final int LIFETIME = 200;

    private Entity owner;
    private int life;

    protected AbstractHurtingProjectile(EntityType<? extends AbstractHurtingProjectile> type, Level level) {
        super(type, level);
    }

    protected AbstractHurtingProjectile(EntityType<? extends AbstractHurtingProjectile> type, Level level,
            LivingEntity owner, Vec3 movement) {
        super(type, level);
        this.owner = owner;
        setPos(owner.getX(), owner.getEyeY(), owner.getZ());
        setDeltaMovement(movement.normalize());
    }

    /** Flies straight; the first block or living entity (not its owner) on its way is hit; it ends after its lifetime. */
    @Override
    public void tick() {
        super.tick();
        HitResult hit = ProjectileUtil.getHitResultOnMoveVector(this,
                entity -> entity != owner && entity instanceof LivingEntity && entity.isAlive() && !entity.isSpectator());
        if (hit.getType() != HitResult.Type.MISS) {
            onHit(hit);
        }
        if (isRemoved()) {
            return;
        }
        setPos(position().add(getDeltaMovement()));
        if (++life >= LIFETIME) {
            discard();
        }
    }

    public Entity getOwner() {
        return owner;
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

    /** Struck by an entity: it turns along the striker's look, at its speed, and becomes the striker's. */
    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        Entity striker = source.getEntity();
        if (striker == null) {
            return false;
        }
        setDeltaMovement(striker.getLookAngle().scale(getDeltaMovement().length()));
        owner = striker;
        return true;
    }
}
