/*
 * Mixin into the client game renderer whose single injected method hands control to
 * ClientPhotoCapture after each level render.
 */
package fr.zalvilio.canon.mixin.client;

import fr.zalvilio.canon.client.ClientPhotoCapture;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.renderer.GameRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Runs any pending photo capture once the level has finished rendering.
 */
@Mixin(GameRenderer.class)
public abstract class GameRendererCaptureMixin {
	/**
	 * TAIL injects at the final return of renderLevel, so the call runs whether or not a capture
	 * was requested.
	 */
	@Inject(
		method = "renderLevel",
		at = @At("TAIL")
	)
	private void canon$captureAfterFinalWorldComposition(DeltaTracker deltaTracker, CallbackInfo ci) {
		ClientPhotoCapture.capturePending();
	}
}
