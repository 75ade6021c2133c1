/*
 * Runs after LightmapRenderStateExtractor.extract has filled the LightmapRenderState and passes
 * that state with the partial tick to AmbianceEffects.adjustLightmap.
 */
package fr.zalvilio.sanctuary26.ambiance.mixin.client;

import fr.zalvilio.sanctuary26.ambiance.client.AmbianceEffects;

import net.minecraft.client.renderer.LightmapRenderStateExtractor;
import net.minecraft.client.renderer.state.LightmapRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(LightmapRenderStateExtractor.class)
public abstract class LightmapRenderStateExtractorMixin {
    /**
     * At TAIL the frame's lightmap state is filled; AmbianceEffects adjusts it before the lightmap is drawn.
     */
    @Inject(method = "extract", at = @At("TAIL"))
    private void ambiance$adjustLightmap(LightmapRenderState state, float partialTick, CallbackInfo ci) {
        // Nothing is returned, so the adjustment has to be made on the state object itself.
        AmbianceEffects.adjustLightmap(state, partialTick);
    }
}
