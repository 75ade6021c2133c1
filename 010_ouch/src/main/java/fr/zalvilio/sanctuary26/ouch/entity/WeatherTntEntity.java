/*
 * Weather TNT that rises instead of falling and, when its fuse runs out, sets clear weather on the
 * server for a long time with an explosion-like burst of sound and particles. It reuses primed TNT
 * for its fuse and block display but replaces the whole tick: no gravity, no collision, a minimum
 * upward speed and per-tick damping. It breaks no blocks and deals no damage.
 */
package fr.zalvilio.sanctuary26.ouch.entity;

import fr.zalvilio.sanctuary26.ambiance.environment.AmbianceDailyWeather;
import fr.zalvilio.sanctuary26.ambiance.environment.AmbianceEnvironmentController;
import fr.zalvilio.sanctuary26.ouch.registry.OuchWeatherTnt;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class WeatherTntEntity extends PrimedTnt
{
    public static final int DEFAULT_FUSE_TICKS = 20 * 3;

    /**
     * 864000 ticks is twelve hours of real time at 20 ticks per second.
     */
    private static final int CLEAR_WEATHER_TICKS = 864000;
    private static final double LAUNCH_SPEED = 0.56D;
    private static final DustParticleOptions BLUE_DUST = new DustParticleOptions(0x44A6FF, 1.35F);

    public WeatherTntEntity(EntityType<? extends WeatherTntEntity> entityType, Level level)
    {
        super(entityType, level);
        // With noPhysics set, the entity moves through blocks, and with gravity off it floats
        // instead of dropping like normal TNT.
        this.blocksBuilding = false;
        this.noPhysics = true;
        this.setNoGravity(true);
        this.setFuse(DEFAULT_FUSE_TICKS);
        this.setBlockState(OuchWeatherTnt.BLOCK.defaultBlockState());
    }

    public WeatherTntEntity(Level level, double x, double y, double z, LivingEntity igniter)
    {
        this(OuchWeatherTnt.ENTITY, level);
        this.setPos(x, y, z);
        // A random heading gives a slight horizontal drift of 0.025 per tick around the strong
        // upward launch.
        double angle = level.getRandom().nextDouble() * Math.PI * 2.0D;
        this.setDeltaMovement(-Math.sin(angle) * 0.025D, LAUNCH_SPEED, -Math.cos(angle) * 0.025D);
        // The previous position is set to the spawn point so the first rendered frame does not
        // interpolate from somewhere else.
        this.xo = x;
        this.yo = y;
        this.zo = z;
    }

    @Override
    protected double getDefaultGravity()
    {
        return 0.0D;
    }

    @Override
    public void tick()
    {
        // super.tick() is not called, so the primed-TNT fall and explosion are skipped. The
        // no-physics and no-gravity flags are set again each tick.
        this.handlePortal();
        this.noPhysics = true;
        this.setNoGravity(true);

        Vec3 motion = this.getDeltaMovement();
        // The entity never moves slower than 0.08 upward. With the default fuse this floor does
        // not apply: 0.56 damped by 0.99 per tick is still about 0.31 after 60 ticks.
        if (motion.y < 0.08D)
        {
            motion = new Vec3(motion.x, 0.08D, motion.z);
        }

        this.move(MoverType.SELF, motion);
        this.applyEffectsFromBlocks();
        // The undamped motion is used for this tick's move, and only the stored velocity is damped
        // for the next tick.
        this.setDeltaMovement(motion.multiply(0.985D, 0.99D, 0.985D));
        this.resetFallDistance();

        // When the fuse reaches zero, both client and server remove the entity, but only the
        // server triggers the weather change and effects.
        int fuse = this.getFuse() - 1;
        this.setFuse(fuse);
        if (fuse <= 0)
        {
            this.discard();
            if (this.level() instanceof ServerLevel serverLevel)
            {
                this.detonate(serverLevel);
            }
            return;
        }

        // Fluid state and trail particles update only while the fuse is still burning, and the
        // particles appear only on the client.
        this.updateFluidInteraction();
        if (this.level().isClientSide())
        {
            this.level().addParticle(ParticleTypes.FIREWORK, this.getX(), this.getY() + 0.55D, this.getZ(), 0.0D, -0.03D, 0.0D);
            this.level().addParticle(ParticleTypes.SMOKE, this.getX(), this.getY() + 0.45D, this.getZ(), 0.0D, 0.0D, 0.0D);
        }
    }

    private void detonate(ServerLevel level)
    {
        MinecraftServer server = level.getServer();
        // The weather change is skipped when no server is available, but the sky flash, sounds and
        // particles still play.
        if (server != null)
        {
            AmbianceEnvironmentController.setWeatherForDuration(server, AmbianceDailyWeather.CLEAR, CLEAR_WEATHER_TICKS);
        }

        level.setSkyFlashTime(2);
        level.playSound(null, this.getX(), this.getY(), this.getZ(), SoundEvents.GENERIC_EXPLODE, SoundSource.BLOCKS, 4.0F, 1.05F);
        level.playSound(null, this.getX(), this.getY(), this.getZ(), SoundEvents.FIREWORK_ROCKET_LARGE_BLAST, SoundSource.BLOCKS, 2.4F, 0.95F);
        level.playSound(null, this.getX(), this.getY(), this.getZ(), SoundEvents.BEACON_ACTIVATE, SoundSource.BLOCKS, 1.6F, 1.5F);

        // sendParticles sends each burst to nearby clients with the given count, spread on each
        // axis and speed, such as 140 firework sparks spread 1.45 horizontally.
        level.sendParticles(ParticleTypes.EXPLOSION_EMITTER, this.getX(), this.getY(), this.getZ(), 1, 0.0D, 0.0D, 0.0D, 0.0D);
        level.sendParticles(ParticleTypes.FIREWORK, this.getX(), this.getY(), this.getZ(), 140, 1.45D, 1.0D, 1.45D, 0.22D);
        level.sendParticles(BLUE_DUST, this.getX(), this.getY(), this.getZ(), 120, 1.65D, 0.9D, 1.65D, 0.05D);
        level.sendParticles(ParticleTypes.CLOUD, this.getX(), this.getY(), this.getZ(), 80, 1.9D, 0.65D, 1.9D, 0.06D);
    }
}
