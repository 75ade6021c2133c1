/*
 * On the client, handles entity event 17 for rockets carrying skin-face explosions.
 * SkinFaceFireworkClient draws the effect, and the vanilla handler is cancelled for those rockets.
 */
package fr.zalvilio.sanctuary26.onlyfun.mixin.client;

import fr.zalvilio.sanctuary26.onlyfun.client.SkinFaceFireworkClient;
import fr.zalvilio.sanctuary26.onlyfun.item.SkinFaceFireworkExplosions;

import net.minecraft.world.entity.projectile.FireworkRocketEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(FireworkRocketEntity.class)
public abstract class FireworkRocketEntityMixin {
    @Inject(method = "handleEntityEvent", at = @At("HEAD"), cancellable = true)
    private void onlyfun$drawSkinFace(byte id, CallbackInfo callback) {
        // Every other event id goes to the vanilla handler untouched.
        if (id != 17) return;

        FireworkRocketEntity rocket = (FireworkRocketEntity) (Object) this;
        if (!rocket.level().isClientSide()) return;
        if (!SkinFaceFireworkExplosions.isSkinFaceRocket(rocket.getItem())) return;

        SkinFaceFireworkClient.explode(rocket);
        // Cancelling at the head stops the vanilla handler from also running for this event, so
        // that rocket produces only the custom effect.
        callback.cancel();
    }
}
