/*
 * At the start of each level render, forces the "ambiance:saturation" post effect on whenever no
 * shader pack is active. When a pack is active, it switches that effect off, but only if the
 * current post effect is this one. Post effects chosen elsewhere then stay in place while a pack
 * is running.
 */
package fr.zalvilio.sanctuary26.ambiance.mixin.client;

import fr.zalvilio.sanctuary26.ambiance.client.AmbianceShaderCompatibility;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.resources.Identifier;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(GameRenderer.class)
public abstract class GameRendererMixin {
    @Unique
    private static final Identifier AMBIANCE_POST_EFFECT =
            Identifier.fromNamespaceAndPath("ambiance", "saturation");

    @Shadow
    private Identifier postEffectId;

    @Shadow
    private boolean effectActive;

    @Inject(method = "renderLevel", at = @At("HEAD"))
    private void ambiance$selectColorGrading(DeltaTracker deltaTracker, CallbackInfo ci) {
        // Runs every frame at HEAD, so without a shader pack it overwrites any other post effect
        // the renderer had selected.
        if (!AmbianceShaderCompatibility.isShaderPackActive()) {
            this.postEffectId = AMBIANCE_POST_EFFECT;
            this.effectActive = true;
            return;
        }

        if (AMBIANCE_POST_EFFECT.equals(this.postEffectId)) {
            this.effectActive = false;
            this.postEffectId = null;
        }
    }
}
