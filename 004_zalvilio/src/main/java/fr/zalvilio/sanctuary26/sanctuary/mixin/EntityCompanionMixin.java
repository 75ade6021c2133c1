/*
 * Entities that SanctuaryEntityPolicy marks as temporary companions report false from
 * shouldBeSaved, so they are left out when entities are saved. All other entities keep the vanilla
 * answer.
 */
package fr.zalvilio.sanctuary26.sanctuary.mixin;

import fr.zalvilio.sanctuary26.sanctuary.api.entity.SanctuaryEntityPolicy;

import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Entity.class)
abstract class EntityCompanionMixin {
    @Inject(method = "shouldBeSaved", at = @At("HEAD"), cancellable = true)
    private void sanctuary$doNotSaveTemporaryCompanion(CallbackInfoReturnable<Boolean> callback) {
        if (SanctuaryEntityPolicy.isTemporaryCompanion((Entity) (Object) this)) {
            callback.setReturnValue(false);
        }
    }
}
