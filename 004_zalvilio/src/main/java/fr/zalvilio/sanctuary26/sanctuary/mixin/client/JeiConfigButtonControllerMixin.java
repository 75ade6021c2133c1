/*
 * Always hides the recipe viewer's config button. Visibility is forced off at the end of the
 * controller's own updateState, so no value the original method sets can show it again.
 */
package fr.zalvilio.sanctuary26.sanctuary.mixin.client;

import mezz.jei.api.gui.buttons.IButtonState;
import mezz.jei.gui.overlay.ConfigButtonController;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = ConfigButtonController.class, remap = false)
abstract class JeiConfigButtonControllerMixin {

    @Inject(method = "updateState", at = @At("TAIL"), remap = false)
    private void sanctuary$hideConfigButton(IButtonState state, CallbackInfo ci) {
        state.setVisible(false);
    }

}
