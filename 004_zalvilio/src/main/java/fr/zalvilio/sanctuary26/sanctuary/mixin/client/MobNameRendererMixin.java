/*
 * Makes every entity renderer's name tag come from SanctuaryMobNames whenever that returns a name.
 * A null result leaves the original getNameTag logic to run.
 */
package fr.zalvilio.sanctuary26.sanctuary.mixin.client;

import fr.zalvilio.sanctuary26.sanctuary.client.SanctuaryMobNames;

import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(EntityRenderer.class)
public abstract class MobNameRendererMixin {

    @Inject(method = "getNameTag", at = @At("HEAD"), cancellable = true)
    private void sanctuary$useUnlockedName(Entity entity, CallbackInfoReturnable<Component> cir) {
        Component name = SanctuaryMobNames.name(entity);
        // Sets the return value only for a non-null name, so the original method is skipped just
        // in that case.
        if (name != null) {
            cir.setReturnValue(name);
        }
    }

}
