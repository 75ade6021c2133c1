/*
 * Hands one blit overload to SanctuaryContainerBackgroundClip before vanilla runs, and skips
 * vanilla's draw when the clip has already drawn the image itself.
 */
package fr.zalvilio.sanctuary26.sanctuary.mixin.client;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import fr.zalvilio.sanctuary26.sanctuary.client.SanctuaryContainerBackgroundClip;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Container backgrounds drawn while a bank-panel cutout is pushed are drawn around it. */
@Mixin(GuiGraphicsExtractor.class)
abstract class GuiGraphicsExtractorMixin {
    /**
     * The descriptor picks the blit overload that takes a pipeline, a texture, a position, u and
     * v, a size and the texture size; HEAD lets the decision come before any drawing.
     */
    @Inject(method = "blit(Lcom/mojang/blaze3d/pipeline/RenderPipeline;Lnet/minecraft/resources/Identifier;IIFFIIII)V",
            at = @At("HEAD"), cancellable = true)
    private void sanctuary$clipContainerBackground(RenderPipeline pipeline, Identifier texture, int x, int y, float u,
            float v, int width, int height, int textureWidth, int textureHeight, CallbackInfo callback) {
        // A true result means the clip has drawn the image around the cutout, and cancelling stops
        // vanilla from drawing it whole; on false, vanilla draws as usual.
        if (SanctuaryContainerBackgroundClip.drawClipped((GuiGraphicsExtractor) (Object) this, pipeline, texture,
                x, y, u, v, width, height, textureWidth, textureHeight)) {
            callback.cancel();
        }
    }
}
