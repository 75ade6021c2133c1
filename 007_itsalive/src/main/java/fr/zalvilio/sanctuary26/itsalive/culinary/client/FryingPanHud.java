/*
 * Shows the frying pan's timer under the crosshair for the pan the client is looking at. register
 * appends extractRenderState as the last HUD element. Each frame it chooses ready, cooking
 * countdown, expired or assembly countdown, in that priority, and draws nothing for an empty pan.
 * Remaining ticks are formatted as m:ss.
 */
package fr.zalvilio.sanctuary26.itsalive.culinary.client;

import fr.zalvilio.sanctuary26.itsalive.ItsAliveMod;
import fr.zalvilio.sanctuary26.itsalive.culinary.block.entity.FryingPanBlockEntity;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.world.phys.BlockHitResult;

/**
 * HUD client du temps de préparation de la poêle.
 *
 * <p>Pendant la fenêtre d'assemblage, l'affichage indique le temps avant
 * expiration de la recette ; une fois l'assemblage terminé, il indique le
 * temps de cuisson restant.</p>
 */
public final class FryingPanHud {

    private FryingPanHud() {
    }

    public static void register() {
        HudElementRegistry.addLast(ItsAliveMod.id("frying_pan_timer"), FryingPanHud::extractRenderState);
    }

    private static void extractRenderState(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level == null || !(minecraft.hitResult instanceof BlockHitResult hit)) return;
        if (!(minecraft.level.getBlockEntity(hit.getBlockPos()) instanceof FryingPanBlockEntity pan)) return;

        Component message;
        // Cooking needs both a positive duration and a completed assembly. Expiry is checked
        // before ingredients, so an expired pan that still holds ingredients reads as expired.
        if (pan.hasFinishedProduct()) {
            message = Component.translatable("hud.itsalive.frying_pan.ready");
        } else if (pan.activeDuration() > 0 && pan.assemblyComplete()) {
            message = Component.translatable(
                    "hud.itsalive.frying_pan.cooking",
                    formatTicks(pan.remainingCookingTicks())
            );
        } else if (pan.assemblyExpired()) {
            message = Component.translatable("hud.itsalive.frying_pan.expired");
        } else if (pan.hasIngredients()) {
            message = Component.translatable(
                    "hud.itsalive.frying_pan.assembly",
                    formatTicks(pan.remainingAssemblyTicks())
            );
        } else {
            return;
        }

        // The box is centred, 18 px below the screen centre, padded 4 px on each side, and spans
        // from y-3 to y+11 in semi-transparent black.
        int x = graphics.guiWidth() / 2;
        int y = graphics.guiHeight() / 2 + 18;
        int halfWidth = minecraft.font.width(message) / 2 + 4;
        graphics.fill(x - halfWidth, y - 3, x + halfWidth, y + 11, 0xB0000000);
        graphics.centeredText(minecraft.font, message, x, y, 0xFFFFFFFF);
    }

    /**
     * Convertit des ticks en minutes:secondes, arrondies à la seconde supérieure.
     */
    private static String formatTicks(long ticks) {
        // Example: 59 ticks gives 78/20 = 3, shown as "0:03"; 0 ticks gives "0:00", and negative
        // values never show below zero.
        long totalSeconds = Math.max(0, (ticks + 19) / 20);
        return String.format("%d:%02d", totalSeconds / 60, totalSeconds % 60);
    }
}
