/*
 * Replaces the resource loading overlay's look. Every colour read through an IntSupplier in
 * extractRenderState becomes opaque black. The first textured blit of each frame is swapped for an
 * animated cube drawn from 36 frame textures, and later blits are suppressed. A per-frame flag,
 * reset at the head of extractRenderState, decides which blit call draws.
 */
package fr.zalvilio.sanctuary26.sanctuary.mixin.client;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import java.util.function.IntSupplier;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.LoadingOverlay;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Util;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(LoadingOverlay.class)
public abstract class LoadingOverlayMixin {

    /**
     * Number of animation frames; it sizes the identifier array and is the modulus of the frame
     * index.
     */
    @Unique
    private static final int SANCTUARY_FRAME_COUNT = 36;

    /**
     * Each frame is shown for 50 ms, so the full loop lasts 36 × 50 = 1800 ms.
     */
    @Unique
    private static final int SANCTUARY_FRAME_DURATION_MS = 50;

    /**
     * Pixel size of each square frame texture; the whole canvas is sampled and scaled to the drawn
     * size.
     */
    @Unique
    private static final int SANCTUARY_FRAME_CANVAS = 256;

    /**
     * Upper bound on the drawn cube's side in GUI units.
     */
    @Unique
    private static final int SANCTUARY_MAX_RENDER_SIZE = 96;

    @Unique
    private static final Identifier[] SANCTUARY_DIRT_FRAMES = sanctuary$createFrames();

    /**
     * Ensures only one cube is drawn per overlay frame, even though several blits are redirected.
     */
    @Unique
    private boolean sanctuary$dirtCubeRendered;

    @Unique
    private static Identifier[] sanctuary$createFrames() {
        Identifier[] frames = new Identifier[SANCTUARY_FRAME_COUNT];
        for (int index = 0; index < frames.length; index++) {
            frames[index] = Identifier.fromNamespaceAndPath(
                    "sanctuary", "textures/gui/loading/dirt_%02d.png".formatted(index));
        }
        return frames;
    }

    @Inject(method = "extractRenderState", at = @At("HEAD"))
    private void sanctuary$beginLoadingFrame(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float tickDelta,
            CallbackInfo callback) {
        // Clears the flag at the start of each frame so the next redirected blit draws the cube
        // again.
        sanctuary$dirtCubeRendered = false;
    }

    /**
     * require = 3 makes mixin application fail unless at least three getAsInt calls are
     * redirected.
     */
    @Redirect(
            method = "extractRenderState",
            at = @At(value = "INVOKE", target = "Ljava/util/function/IntSupplier;getAsInt()I"),
            require = 3
    )
    private int sanctuary$useBlackBackground(IntSupplier originalBackground) {
        return 0xFF000000;
    }

    /**
     * require = 2 demands at least two matching blit calls; all of them pass through this method.
     */
    @Redirect(
            method = "extractRenderState",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/client/gui/GuiGraphicsExtractor;blit(Lcom/mojang/blaze3d/pipeline/RenderPipeline;Lnet/minecraft/resources/Identifier;IIFFIIIIIII)V"
            ),
            require = 2
    )
    private void sanctuary$renderDirtCube(GuiGraphicsExtractor graphics, RenderPipeline pipeline, Identifier texture,
            int x, int y, float u, float v, int width, int height, int sourceWidth, int sourceHeight,
            int textureWidth, int textureHeight, int color) {
        // Every later blit in the same frame is dropped, so the original textures are never drawn.
        if (sanctuary$dirtCubeRendered) {
            return;
        }
        sanctuary$dirtCubeRendered = true;

        int screenWidth = graphics.guiWidth();
        int screenHeight = graphics.guiHeight();
        // Side length is 30% of the shorter screen dimension, clamped to 48..96. For example, a
        // 427×240 GUI gives 240 × 3 / 10 = 72.
        int size = Math.min(SANCTUARY_MAX_RENDER_SIZE, Math.max(48, Math.min(screenWidth, screenHeight) * 3 / 10));
        int cubeX = (screenWidth - size) / 2;
        // Centres the cube, then lifts it by one 24th of the screen height (10 units at height
        // 240).
        int cubeY = (screenHeight - size) / 2 - screenHeight / 24;
        // Frame index comes from wall-clock time. For example, 1234 ms / 50 = 24, and 24 % 36 =
        // 24.
        int frame = (int) ((Util.getMillis() / SANCTUARY_FRAME_DURATION_MS) % SANCTUARY_FRAME_COUNT);

        // Keeps the colour passed to the original blit, so any alpha or tint it carried still
        // applies.
        graphics.blit(
                RenderPipelines.GUI_TEXTURED,
                SANCTUARY_DIRT_FRAMES[frame],
                cubeX,
                cubeY,
                0.0F,
                0.0F,
                size,
                size,
                SANCTUARY_FRAME_CANVAS,
                SANCTUARY_FRAME_CANVAS,
                SANCTUARY_FRAME_CANVAS,
                SANCTUARY_FRAME_CANVAS,
                color
        );
    }

}
