/*
 * Gives client code a setter for Particle's private lifetime field, so it can change how long a
 * particle lasts.
 */
package fr.zalvilio.sanctuary26.onlyfun.mixin.client;

import net.minecraft.client.particle.Particle;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(Particle.class)
public interface ParticleLifetimeAccessor {
    @Accessor("lifetime")
    void onlyfun$setLifetime(int value);
}
