/*
 * A thrown slime-glob projectile that leaves slime particles every tick and, on its first hit of
 * any kind, bursts into particles and is removed on the server. When the hit is a living entity
 * and the glob has a living owner, the target also takes projectile damage, poison and slowness
 * credited to that owner. A glob that hits nothing is discarded after a fixed lifetime.
 */
package fr.zalvilio.sanctuary26.itsalive.entity;

import fr.zalvilio.sanctuary26.itsalive.registry.ItsAliveEntityTypes;
import fr.zalvilio.sanctuary26.itsalive.registry.ItsAliveItems;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.throwableitemprojectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

public final class AcidGlobEntity extends ThrowableItemProjectile {
    private static final int MAX_LIFETIME_TICKS = 120;

    public AcidGlobEntity(EntityType<? extends AcidGlobEntity> entityType, Level level) {
        super(entityType, level);
    }

    /**
     * Used when a living entity throws the glob; the owner is recorded so damage and effects can
     * be credited to it.
     */
    public AcidGlobEntity(Level level, LivingEntity owner) {
        super(ItsAliveEntityTypes.ACID_GLOB, owner, level, new ItemStack(ItsAliveItems.ACID_GLOB));
    }

    @Override
    protected Item getDefaultItem() {
        return ItsAliveItems.ACID_GLOB;
    }

    @Override
    public void tick() {
        super.tick();
        this.level().addParticle(ParticleTypes.ITEM_SLIME, this.getX(), this.getY(), this.getZ(), 0.0D, 0.0D, 0.0D);
        // Removal happens only server-side; the strict > 120 check means a glob lasts 121 ticks,
        // about six seconds.
        if (!this.level().isClientSide() && this.tickCount > MAX_LIFETIME_TICKS) {
            this.discard();
        }
    }

    @Override
    protected void onHitEntity(EntityHitResult hit) {
        super.onHitEntity(hit);
        // All three checks must pass, so a glob whose owner is gone or is not living deals no
        // damage and applies no effects.
        if (this.level() instanceof ServerLevel serverLevel && hit.getEntity() instanceof LivingEntity target && this.getOwner() instanceof LivingEntity owner) {
            target.hurtServer(serverLevel, serverLevel.damageSources().mobProjectile(this, owner), 3.0F);
            target.addEffect(new MobEffectInstance(MobEffects.POISON, 60, 0), owner);
            target.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 100, 1), owner);
        }
    }

    @Override
    protected void onHit(HitResult hit) {
        super.onHit(hit);
        if (this.level() instanceof ServerLevel serverLevel) {
            // super.onHit hands entity hits to onHitEntity first; afterwards 18 particles burst
            // and the glob is discarded, so any block or entity hit consumes it.
            serverLevel.sendParticles(ParticleTypes.ITEM_SLIME, this.getX(), this.getY(), this.getZ(), 18, 0.28D, 0.22D, 0.28D, 0.06D);
            this.discard();
        }
    }

    @Override
    protected double getDefaultGravity() {
        return 0.035D;
    }
}
