/*
 * Disables the vanilla recipe book entirely. It always reports itself hidden, and every attempt to
 * toggle it is ignored.
 */
package fr.zalvilio.sanctuary26.sanctuary.mixin.client;

import net.minecraft.client.gui.screens.recipebook.RecipeBookComponent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(RecipeBookComponent.class)
abstract class RecipeBookComponentMixin {

    @Inject(method = "isVisible", at = @At("HEAD"), cancellable = true)
    private void sanctuary$hideVanillaRecipeBook(CallbackInfoReturnable<Boolean> cir) {
        // Forces false at HEAD, so callers never see the book as open.
        cir.setReturnValue(false);
    }

    @Inject(method = "toggleVisibility", at = @At("HEAD"), cancellable = true)
    private void sanctuary$disableVanillaRecipeBookToggle(CallbackInfo ci) {
        // Cancelling at HEAD turns toggle clicks into no-ops, so the book cannot be opened.
        ci.cancel();
    }

}
