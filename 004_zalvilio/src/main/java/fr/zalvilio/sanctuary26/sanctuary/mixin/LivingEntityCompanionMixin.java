/*
 * Skips dropAllDeathLoot entirely, from its first line, for any living entity that
 * SanctuaryEntityPolicy reports as a temporary companion; every other entity runs the vanilla
 * method unchanged.
 */
package fr.zalvilio.sanctuary26.sanctuary.mixin;

import fr.zalvilio.sanctuary26.sanctuary.api.entity.SanctuaryEntityPolicy;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(LivingEntity.class)
abstract class LivingEntityCompanionMixin {
    @Inject(method = "dropAllDeathLoot", at = @At("HEAD"), cancellable = true)
    private void sanctuary$suppressTemporaryCompanionLoot(ServerLevel level, DamageSource source, CallbackInfo ci) {
        if (SanctuaryEntityPolicy.isTemporaryCompanion((LivingEntity) (Object) this)) {
            ci.cancel();
        }
    }
}
