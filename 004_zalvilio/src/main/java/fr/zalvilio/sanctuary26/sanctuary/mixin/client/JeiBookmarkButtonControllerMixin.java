/*
 * Lets the recipe viewer's bookmark button appear only after the client has the RECIPE_VIEWER
 * unlock. After the controller works out its button state, its visibility is overwritten with the
 * unlock flag. The tooltip is replaced by one translated line that appears only once the unlock is
 * held.
 */
package fr.zalvilio.sanctuary26.sanctuary.mixin.client;

import fr.zalvilio.sanctuary26.sanctuary.client.SanctuaryClientProgress;
import fr.zalvilio.sanctuary26.sanctuary.progression.SanctuaryUnlock;

import mezz.jei.api.gui.builder.ITooltipBuilder;
import mezz.jei.api.gui.buttons.IButtonState;
import mezz.jei.gui.overlay.bookmarks.BookmarkButtonController;

import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = BookmarkButtonController.class, remap = false)
abstract class JeiBookmarkButtonControllerMixin {

    /**
     * Runs at TAIL so the unlock flag replaces whatever visibility the original updateState chose.
     */
    @Inject(method = "updateState", at = @At("TAIL"), remap = false)
    private void sanctuary$gateBookmarkButton(IButtonState state, CallbackInfo ci) {
        state.setVisible(SanctuaryClientProgress.hasUnlock(SanctuaryUnlock.RECIPE_VIEWER));
    }

    @Inject(method = "getTooltips", at = @At("HEAD"), cancellable = true, remap = false)
    private void sanctuary$renameBookmarkButton(ITooltipBuilder tooltip, CallbackInfo ci) {
        if (SanctuaryClientProgress.hasUnlock(SanctuaryUnlock.RECIPE_VIEWER)) {
            tooltip.add(Component.translatable("tooltip.sanctuary.jei.bookmarks"));
        }
        // Cancelling at HEAD skips the original tooltip in every case, so a locked button ends up
        // with an empty tooltip.
        ci.cancel();
    }

}
