/*
 * Scroll input is intercepted at the start of onScroll and cancelled when a Sanctuary handler
 * consumes it.
 */
package fr.zalvilio.sanctuary26.sanctuary.mixin.client;

import fr.zalvilio.sanctuary26.sanctuary.client.SanctuaryBulkActionsClient;
import fr.zalvilio.sanctuary26.sanctuary.client.SanctuaryZoom;

import net.minecraft.client.MouseHandler;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** The wheel goes to the zoom, then to the bulk-action rank, before the hotbar scroll. */
@Mixin(MouseHandler.class)
abstract class MouseHandlerMixin {
    @Inject(method = "onScroll", at = @At("HEAD"), cancellable = true)
    private void sanctuary$scroll(long window, double horizontal, double vertical, CallbackInfo callback) {
        // The || short-circuits, so bulk actions are not asked when the zoom takes the scroll. The
        // zoom sees only the vertical amount, and a cancel keeps the hotbar from moving.
        if (SanctuaryZoom.handleMouseScroll(vertical) || SanctuaryBulkActionsClient.onMouseScroll(horizontal, vertical)) {
            callback.cancel();
        }
    }
}
