/*
 * Before the debug overlay draws its left column, records how many lines that column holds so the
 * quest tracker layout can account for them; the right column is ignored.
 */
package fr.zalvilio.sanctuary26.sanctuary.mixin.client;

import fr.zalvilio.sanctuary26.sanctuary.client.QuestTrackerDebugLayout;

import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.DebugScreenOverlay;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(DebugScreenOverlay.class)
abstract class DebugScreenOverlayMixin {
	@Inject(
		method = "extractLines",
		at = @At("HEAD")
	)
	private void sanctuary$captureLeftColumn(GuiGraphicsExtractor graphics, List<String> lines, boolean left, CallbackInfo callbackInfo) {
		if (left) {
			// The count is taken at the head, before any of the lines are drawn.
			QuestTrackerDebugLayout.captureLeftLines(lines.size());
		}
	}
}
