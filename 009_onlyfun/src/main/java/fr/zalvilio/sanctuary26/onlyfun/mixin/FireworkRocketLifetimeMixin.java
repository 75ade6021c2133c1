/*
 * Changes the flight time of firework rockets that carry skin-face explosions. It injects at the
 * start of each tick and, on the rocket's first tick only, replaces the shadowed lifetime with the
 * value SkinFaceFireworkExplosions.midFlightLifetime computes from it.
 */
package fr.zalvilio.sanctuary26.onlyfun.mixin;

import fr.zalvilio.sanctuary26.onlyfun.item.SkinFaceFireworkExplosions;

import net.minecraft.world.entity.projectile.FireworkRocketEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(FireworkRocketEntity.class)
public abstract class FireworkRocketLifetimeMixin {
    @Shadow
    private int life;

    @Shadow
    private int lifetime;

    @Inject(method = "tick", at = @At("HEAD"))
    private void onlyfun$midFlightLifetime(CallbackInfo callback) {
        // At the head of the first tick, life is still zero, so the lifetime is replaced once per
        // rocket and not on every tick.
        if (life != 0) return;

        FireworkRocketEntity rocket = (FireworkRocketEntity) (Object) this;
        if (!SkinFaceFireworkExplosions.isSkinFaceRocket(rocket.getItem())) return;

        lifetime = SkinFaceFireworkExplosions.midFlightLifetime(lifetime);
    }
}
