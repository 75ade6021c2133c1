/*
 * Wraps LevelRenderer's static getLightCoords so each packed light it returns passes through
 * DynamicTorchLights.applyDynamicLight for that block position.
 */
package fr.zalvilio.sanctuary26.ambiance.mixin.client;

import fr.zalvilio.sanctuary26.ambiance.client.DynamicTorchLights;

import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.core.BlockPos;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(LevelRenderer.class)
public abstract class LevelRendererMixin {
    /**
     * Terrain is drawn with this packed light; held light sources near the block raise its block light.
     */
    @Inject(method = "getLightCoords", at = @At("RETURN"), cancellable = true)
    private static void ambiance$applyDynamicTerrainLight(
            BlockAndTintGetter level,
            BlockPos pos,
            CallbackInfoReturnable<Integer> cir
    ) {
        // cancellable is what allows setReturnValue here; only pos and the vanilla result are
        // used, not the level.
        cir.setReturnValue(DynamicTorchLights.applyDynamicLight(cir.getReturnValue(), pos));
    }
}
