/*
 * Lets the recipe viewer's lookup history button appear only after the client has the
 * RECIPE_VIEWER unlock. Visibility is overwritten once the controller's updateState finishes. The
 * original tooltip is swapped for one translated line, which is added only while the unlock is
 * held.
 */
package fr.zalvilio.sanctuary26.sanctuary.mixin.client;

import fr.zalvilio.sanctuary26.sanctuary.client.SanctuaryClientProgress;
import fr.zalvilio.sanctuary26.sanctuary.progression.SanctuaryUnlock;

import mezz.jei.api.gui.builder.ITooltipBuilder;
import mezz.jei.api.gui.buttons.IButtonState;
import mezz.jei.gui.overlay.bookmarks.history.LookupHistoryButtonController;

import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = LookupHistoryButtonController.class, remap = false)
abstract class JeiLookupHistoryButtonControllerMixin {

    /**
     * Runs at TAIL so the unlock flag has the final say over visibility.
     */
    @Inject(method = "updateState", at = @At("TAIL"), remap = false)
    private void sanctuary$gateLookupHistoryButton(IButtonState state, CallbackInfo ci) {
        state.setVisible(SanctuaryClientProgress.hasUnlock(SanctuaryUnlock.RECIPE_VIEWER));
    }

    @Inject(method = "getTooltips", at = @At("HEAD"), cancellable = true, remap = false)
    private void sanctuary$renameLookupHistoryButton(ITooltipBuilder tooltip, CallbackInfo ci) {
        if (SanctuaryClientProgress.hasUnlock(SanctuaryUnlock.RECIPE_VIEWER)) {
            tooltip.add(Component.translatable("tooltip.sanctuary.jei.lookup_history"));
        }
        // Always cancels the original tooltip code, so without the unlock the tooltip stays empty.
        ci.cancel();
    }

}
