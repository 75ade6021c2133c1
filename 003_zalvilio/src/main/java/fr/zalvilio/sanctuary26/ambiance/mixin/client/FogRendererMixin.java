/*
 * Hooks FogRenderer.setupFog at its return and hands the FogData it built, with the camera, render
 * distance in chunks, delta tracker and client level, to AmbianceEffects.adjustFog.
 */
package fr.zalvilio.sanctuary26.ambiance.mixin.client;

import fr.zalvilio.sanctuary26.ambiance.client.AmbianceEffects;

import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.fog.FogData;
import net.minecraft.client.renderer.fog.FogRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(FogRenderer.class)
public abstract class FogRendererMixin {
    /**
     * At RETURN the frame's fog is set up; AmbianceEffects reshapes it in place before it is used.
     */
    @Inject(method = "setupFog", at = @At("RETURN"))
    private void ambiance$adjustFog(
            Camera camera,
            int renderDistanceChunks,
            DeltaTracker deltaTracker,
            ClientLevel level,
            CallbackInfoReturnable<FogData> cir
    ) {
        // The return value is not replaced, so the adjustment takes effect only through changes
        // made to that FogData object.
        AmbianceEffects.adjustFog(cir.getReturnValue(), camera, renderDistanceChunks, deltaTracker, level);
    }
}
