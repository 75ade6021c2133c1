/*
 * Hooks the entity renderer's block-light lookup at its return. Vanilla's computed level and the
 * sampled block position go through DynamicTorchLights.applyDynamicBlockLight, and its result
 * replaces the level the renderer uses.
 */
package fr.zalvilio.sanctuary26.ambiance.mixin.client;

import fr.zalvilio.sanctuary26.ambiance.client.DynamicTorchLights;

import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(EntityRenderer.class)
public abstract class DynamicEntityRendererMixin {
    @Inject(method = "getBlockLightLevel", at = @At("RETURN"), cancellable = true)
    private void ambiance$applyDynamicEntityLight(
            Entity entity,
            BlockPos pos,
            CallbackInfoReturnable<Integer> cir
    ) {
        // Only the position and vanilla's level reach the helper; the entity argument isn't passed
        // on.
        cir.setReturnValue(DynamicTorchLights.applyDynamicBlockLight(cir.getReturnValue(), pos));
    }
}
