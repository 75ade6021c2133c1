/*
 * Wraps the screen's background drawing so that some container screens get a clipped background. A
 * container screen that reports an integrated inventory gets a clip region pushed on
 * SanctuaryContainerBackgroundClip, has its background drawn, and then has the region popped.
 * Every other screen falls through to the plain background call.
 */
package fr.zalvilio.sanctuary26.sanctuary.mixin.client;

import fr.zalvilio.sanctuary26.sanctuary.client.SanctuaryContainerBackgroundClip;
import fr.zalvilio.sanctuary26.sanctuary.client.SanctuaryContainerScreenGeometry;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Clips the vanilla background to the panel of containers that have an integrated inventory.
 */
@Mixin(Screen.class)
abstract class ScreenBackgroundMixin {
    @Redirect(
            method = "extractRenderStateWithTooltipAndSubtitles",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/client/gui/screens/Screen;extractBackground(Lnet/minecraft/client/gui/GuiGraphicsExtractor;IIF)V"
            )
    )
    private void sanctuary$clipContainerBackground(
            Screen screen,
            GuiGraphicsExtractor graphics,
            int mouseX,
            int mouseY,
            float tickDelta
    ) {
        if ((Object) screen instanceof AbstractContainerScreen<?> container
                && screen instanceof SanctuaryContainerScreenGeometry geometry
                && geometry.sanctuary$hasIntegratedInventory()) {
            AbstractContainerScreenAccessor position = (AbstractContainerScreenAccessor) container;
            // The clip starts at the panel's corner and is 176 pixels wide. For example, leftPos
            // 100 plus panelLeft 20 gives a left edge of 120 and a right edge of 296.
            int left = position.sanctuary$getLeftPos() + geometry.sanctuary$panelLeft();
            SanctuaryContainerBackgroundClip.push(
                    left,
                    position.sanctuary$getTopPos() + geometry.sanctuary$panelTop(),
                    left + 176
            );
            // The finally block pops the clip even when drawing throws, so pushes and pops stay
            // paired.
            try {
                screen.extractBackground(graphics, mouseX, mouseY, tickDelta);
            } finally {
                SanctuaryContainerBackgroundClip.pop();
            }
            // Returning here keeps the background from being drawn a second time by the fallback
            // call below.
            return;
        }

        screen.extractBackground(graphics, mouseX, mouseY, tickDelta);
    }
}
