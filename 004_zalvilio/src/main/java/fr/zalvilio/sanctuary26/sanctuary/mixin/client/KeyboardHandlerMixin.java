/*
 * Hooks raw key presses on the client to drive three features, each checking first that the event
 * is a press on the game window. A sneak press is forwarded to the sitting logic for double-sneak
 * detection and never consumed. The hotbar-row key and the sort key cancel vanilla handling only
 * when their request reports success. Otherwise the key reaches the game unchanged.
 */
package fr.zalvilio.sanctuary26.sanctuary.mixin.client;

import fr.zalvilio.sanctuary26.sanctuary.client.SanctuaryClient;
import fr.zalvilio.sanctuary26.sanctuary.client.SanctuaryHotbarRowsClient;
import fr.zalvilio.sanctuary26.sanctuary.client.SanctuaryInventorySortClient;
import fr.zalvilio.sanctuary26.sanctuary.client.SanctuarySittingClient;

import net.minecraft.client.KeyboardHandler;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.client.input.KeyEvent;

import org.lwjgl.glfw.GLFW;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(KeyboardHandler.class)
public abstract class KeyboardHandlerMixin {

    /**
     * Observes only and never cancels, so sneaking still works as usual.
     */
    @Inject(method = "keyPress", at = @At("HEAD"))
    private void sanctuary$detectDoubleSneak(long windowPointer, int action, KeyEvent event, CallbackInfo callback) {
        Minecraft client = Minecraft.getInstance();
        // Filters on the game window handle and on the initial press, so key repeats and releases
        // are ignored.
        if (windowPointer == client.getWindow().handle()
                && action == GLFW.GLFW_PRESS
                && client.options.keyShift.matches(event)) {
            SanctuarySittingClient.onSneakPress(client);
        }
    }

    @Inject(method = "keyPress", at = @At("HEAD"), cancellable = true)
    private void sanctuary$switchHotbarRow(long windowPointer, int action, KeyEvent event, CallbackInfo callback) {
        Minecraft client = Minecraft.getInstance();
        // Also bails out when there is no player or level, because the row switch needs both.
        if (windowPointer != client.getWindow().handle()
                || action != GLFW.GLFW_PRESS
                || !SanctuaryClient.isSwitchHotbarRowKey(event)
                || client.player == null
                || client.level == null) {
            return;
        }
        // Only switch rows in game or in a non-creative container screen
        if (client.gui.screen() != null
                && (!(client.gui.screen() instanceof AbstractContainerScreen<?> screen)
                || screen instanceof CreativeModeInventoryScreen)) {
            return;
        }
        // Holding shift cycles the rows backwards (−1); otherwise they go forwards (+1).
        if (SanctuaryHotbarRowsClient.requestSwitch(client, event.hasShiftDown() ? -1 : 1)) {
            // Cancels only when the switch was accepted, so a refused request leaves the key to
            // vanilla handling.
            callback.cancel();
        }
    }

    @Inject(method = "keyPress", at = @At("HEAD"), cancellable = true)
    private void sanctuary$sortInventory(long windowPointer, int action, KeyEvent event, CallbackInfo callback) {
        Minecraft client = Minecraft.getInstance();
        if (windowPointer == client.getWindow().handle()
                && action == GLFW.GLFW_PRESS
                && SanctuaryClient.isSortInventoryKey(event)) {
            // The sort client decides whether the press applies; the key is consumed only when it
            // reports true.
            if (SanctuaryInventorySortClient.requestFromKeyboard(client)) {
                callback.cancel();
            }
        }
    }

}
