/*
 * Thrown projectile that extends a living target's nausea when it hits and is removed with a mud
 * sound on any hit. Damage and the rest of the hit handling are left to the base class. The base
 * onHit passes entity hits to onHitEntity before this class's onHit discards the entity, so nausea
 * is applied first. All effects, sounds and removal happen on the server only.
 */
package fr.zalvilio.sanctuary26.ouch.entity;

import fr.zalvilio.sanctuary26.onlyfun.api.abjection.AbjectionItems;
import fr.zalvilio.sanctuary26.ouch.registry.OuchAbjectionProjectiles;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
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

public final class ShitBallEntity extends ThrowableItemProjectile
{
    /**
     * 140 ticks, which is seven seconds at 20 ticks per second.
     */
    public static final int NAUSEA_DURATION_TICKS = 20 * 7;

    public ShitBallEntity(EntityType<? extends ShitBallEntity> type, Level level)
    {
        super(type, level);
    }

    public ShitBallEntity(Level level, LivingEntity owner, ItemStack stack)
    {
        // The projectile keeps a one-item copy of the thrown stack, so the caller's stack is never
        // stored directly.
        super(OuchAbjectionProjectiles.ENTITY, owner, level, stack.copyWithCount(1));
    }

    public ShitBallEntity(Level level, double x, double y, double z, ItemStack stack)
    {
        super(OuchAbjectionProjectiles.ENTITY, x, y, z, level, stack.copyWithCount(1));
    }

    @Override
    protected Item getDefaultItem()
    {
        return AbjectionItems.shitBall();
    }

    @Override
    protected void onHitEntity(EntityHitResult hit)
    {
        super.onHitEntity(hit);
        // Only server-side hits on living entities apply nausea; other entities and client hits
        // just get the base handling.
        if (!(level() instanceof ServerLevel) || !(hit.getEntity() instanceof LivingEntity target))
        {
            return;
        }

        MobEffectInstance current = target.getEffect(MobEffects.NAUSEA);
        int currentDuration = current == null ? 0 : current.getDuration();
        int duration = extendedNauseaDuration(currentDuration);
        // The new instance replaces any current nausea with the summed duration and credits the
        // thrower as the source.
        target.addEffect(new MobEffectInstance(MobEffects.NAUSEA, duration), getOwner());
    }

    @Override
    protected void onHit(HitResult hit)
    {
        super.onHit(hit);
        // This runs for block and entity hits alike, so the ball is removed on its first impact of
        // any kind.
        if (level() instanceof ServerLevel level)
        {
            level.playSound(null, getX(), getY(), getZ(), SoundEvents.MUD_PLACE, SoundSource.PLAYERS, 1.0F, 0.75F);
            discard();
        }
    }

    static int extendedNauseaDuration(int currentDuration)
    {
        // Adds seven seconds to what is left. For example, 100 ticks becomes 240, a negative value
        // counts as 0 and gives 140, and the sum is done in long so values near Integer.MAX_VALUE
        // are capped instead of wrapping.
        return (int) Math.min(Integer.MAX_VALUE, Math.max(0L, currentDuration) + NAUSEA_DURATION_TICKS);
    }
}
