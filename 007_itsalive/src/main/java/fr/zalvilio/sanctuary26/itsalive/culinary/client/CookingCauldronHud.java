/*
 * Draws a status line under the crosshair for the cooking cauldron the client is looking at.
 * register appends extractRenderState as the last HUD element. Each frame, that method picks one
 * message by priority (finished product, cooking countdown, expired assembly, assembly countdown)
 * and draws nothing when none applies. Times are turned into m:ss by formatTicks.
 */
package fr.zalvilio.sanctuary26.itsalive.culinary.client;

import fr.zalvilio.sanctuary26.itsalive.ItsAliveMod;
import fr.zalvilio.sanctuary26.itsalive.culinary.block.entity.CookingCauldronBlockEntity;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.world.phys.BlockHitResult;

/**
 * HUD client du chaudron de cuisson.
 *
 * <p>Affiche, pour le chaudron visé, soit le temps restant de la phase
 * d'assemblage, soit le temps de cuisson restant, ou l'état prêt / expiré.</p>
 */
public final class CookingCauldronHud {

    private CookingCauldronHud() {
    }

    public static void register() {
        HudElementRegistry.addLast(ItsAliveMod.id("cooking_cauldron_timer"), CookingCauldronHud::extractRenderState);
    }

    private static void extractRenderState(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level == null || !(minecraft.hitResult instanceof BlockHitResult hit)) return;
        if (!(minecraft.level.getBlockEntity(hit.getBlockPos()) instanceof CookingCauldronBlockEntity cauldron)) return;

        Component message;
        // The order of the checks matters. A finished product always wins. Cooking needs both a
        // positive duration and a completed assembly. Expiry is checked before ingredients, so an
        // expired cauldron that still holds ingredients shows as expired.
        if (cauldron.hasFinishedProduct()) {
            message = Component.translatable("hud.itsalive.cooking_cauldron.ready");
        } else if (cauldron.activeDuration() > 0 && cauldron.assemblyComplete()) {
            message = Component.translatable(
                    "hud.itsalive.cooking_cauldron.cooking",
                    formatTicks(cauldron.remainingCookingTicks())
            );
        } else if (cauldron.assemblyExpired()) {
            message = Component.translatable("hud.itsalive.cooking_cauldron.expired");
        } else if (cauldron.hasIngredients()) {
            message = Component.translatable(
                    "hud.itsalive.cooking_cauldron.assembly",
                    formatTicks(cauldron.remainingAssemblyTicks())
            );
        } else {
            return;
        }

        // Centred horizontally, 18 px below screen centre. The background pads the text by 4 px on
        // each side and spans from y-3 to y+11 in semi-transparent black.
        int x = graphics.guiWidth() / 2;
        int y = graphics.guiHeight() / 2 + 18;
        int halfWidth = minecraft.font.width(message) / 2 + 4;
        graphics.fill(x - halfWidth, y - 3, x + halfWidth, y + 11, 0xB0000000);
        graphics.centeredText(minecraft.font, message, x, y, 0xFFFFFFFF);
    }

    private static String formatTicks(long ticks) {
        // Rounds up to whole seconds: 21 ticks gives 40/20 = 2, shown as "0:02", and 1200 ticks
        // gives "1:00". Negative inputs clamp to "0:00".
        long totalSeconds = Math.max(0, (ticks + 19) / 20);
        return String.format("%d:%02d", totalSeconds / 60, totalSeconds % 60);
    }
}
