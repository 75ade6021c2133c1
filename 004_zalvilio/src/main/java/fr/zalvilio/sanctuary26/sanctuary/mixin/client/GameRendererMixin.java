/*
 * Hooks two points of the frame: getFov's result is passed through the zoom, and the panorama
 * capture takes the main render target's depth at the end of renderLevel.
 */
package fr.zalvilio.sanctuary26.sanctuary.mixin.client;

import fr.zalvilio.sanctuary26.sanctuary.client.SanctuaryPanoramaCapture;
import fr.zalvilio.sanctuary26.sanctuary.client.SanctuaryZoom;

import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** The zoom's field of view, and the panorama's depth pass once the level is drawn, before the HUD. */
@Mixin(GameRenderer.class)
abstract class GameRendererMixin {
    /**
     * At RETURN, vanilla's field of view is fully computed, including the settings; SanctuaryZoom
     * receives it, and its result replaces the returned value.
     */
    @Inject(method = "getFov", at = @At("RETURN"), cancellable = true)
    private void sanctuary$zoomFov(Camera camera, float partialTick, boolean useFovSetting,
            CallbackInfoReturnable<Float> callback) {
        callback.setReturnValue(SanctuaryZoom.resolveFov(callback.getReturnValue()));
    }

    /**
     * The hook runs after the level has been drawn into the main render target and before the HUD
     * goes on top, so the depth captured is the world's depth alone.
     */
    @Inject(method = "renderLevel", at = @At("TAIL"))
    private void sanctuary$captureDepthBeforeHud(DeltaTracker deltaTracker, CallbackInfo callback) {
        SanctuaryPanoramaCapture.captureDepthBeforeHud(Minecraft.getInstance().getMainRenderTarget());
    }
}
