package fr.zalvilio.sanctuary26.ouch.entity;

import fr.zalvilio.sanctuary26.itsalive.entity.notch.NotchFightRules;
import fr.zalvilio.sanctuary26.ouch.notch.OuchNotchCombat;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ItemSupplier;
import net.minecraft.world.entity.projectile.hurtingprojectile.AbstractHurtingProjectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * The Notch titan's fireball. It flies along its aim and burns the first living entity it meets, then is gone. A
 * player who strikes it sends it back as their own; a returned fireball that reaches the titan deals it
 * NotchFightRules.RETURNED_FIREBALL_DAMAGE.
 */
public class NotchFireballEntity extends AbstractHurtingProjectile implements ItemSupplier
{
    public static final float DAMAGE = 6.0F;

    /** The titan that shot it; null on a copy made from the entity type alone. */
    private LivingEntity boss;

    public NotchFireballEntity(EntityType<? extends NotchFireballEntity> type, Level level)
    {
        super(type, level);
    }

    public NotchFireballEntity(ServerLevel level, LivingEntity boss, Vec3 aim)
    {
        super(OuchNotchCombat.FIREBALL, level, boss, aim);
        this.boss = boss;
    }

    @Override
    public ItemStack getItem()
    {
        return new ItemStack(Items.FIRE_CHARGE);
    }

    @Override
    protected void onHitEntity(EntityHitResult hit)
    {
        super.onHitEntity(hit);
        if (!(level() instanceof ServerLevel level) || !(hit.getEntity() instanceof LivingEntity target))
        {
            return;
        }
        // Once struck back the fireball belongs to its striker, so the titan no longer ignores it.
        boolean returned = boss != null && target == boss && getOwner() != boss;
        LivingEntity owner = getOwner() instanceof LivingEntity living ? living : null;
        target.hurtServer(level, level.damageSources().mobProjectile(this, owner), returned ? NotchFightRules.RETURNED_FIREBALL_DAMAGE : DAMAGE);
    }

    @Override
    protected void onHit(HitResult hit)
    {
        super.onHit(hit);
        if (level() instanceof ServerLevel level)
        {
            level.sendParticles(ParticleTypes.FLAME, getX(), getY(), getZ(), 24, 0.4D, 0.4D, 0.4D, 0.05D);
            level.playSound(null, getX(), getY(), getZ(), SoundEvents.GENERIC_EXPLODE, SoundSource.HOSTILE, 1.2F, 1.1F);
            discard();
        }
    }
}
