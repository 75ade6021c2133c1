/*
 * Shows the fermentation status under the crosshair for the barrel the client is looking at. Once
 * fermentation has started it shows the time left; it shows ready when a product exists and
 * waiting when only ingredients are present. register appends this as the last HUD element, and
 * nothing is drawn for an empty barrel.
 */
package fr.zalvilio.sanctuary26.itsalive.culinary.client;

import fr.zalvilio.sanctuary26.itsalive.ItsAliveMod;
import fr.zalvilio.sanctuary26.itsalive.culinary.block.entity.FermentationBarrelBlockEntity;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.world.phys.BlockHitResult;

/** Affiche le temps de fermentation restant du tonneau visé, une fois la fermentation lancée. */
public final class FermentationBarrelHud {

    private FermentationBarrelHud() {
    }

    public static void register() {
        HudElementRegistry.addLast(ItsAliveMod.id("fermentation_barrel_timer"), FermentationBarrelHud::extractRenderState);
    }

    private static void extractRenderState(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level == null || !(minecraft.hitResult instanceof BlockHitResult hit)) return;
        if (!(minecraft.level.getBlockEntity(hit.getBlockPos()) instanceof FermentationBarrelBlockEntity barrel)) return;

        Component message;
        // A finished product takes priority over the countdown.
        if (barrel.hasFinishedProduct()) {
            message = Component.translatable("hud.itsalive.fermentation.ready");
        } else if (barrel.startedAtGameTime() >= 0 && barrel.activeDuration() > 0) {
            message = Component.translatable("hud.itsalive.fermentation.remaining", formatTicks(barrel.remainingFermentationTicks()));
        } else if (barrel.hasIngredients()) {
            message = Component.translatable("hud.itsalive.fermentation.waiting");
        } else {
            return;
        }

        // Same layout as the other appliance HUDs: centred, 18 px below the screen centre, with a
        // 4 px padded background.
        int x = graphics.guiWidth() / 2;
        int y = graphics.guiHeight() / 2 + 18;
        int halfWidth = minecraft.font.width(message) / 2 + 4;
        graphics.fill(x - halfWidth, y - 3, x + halfWidth, y + 11, 0xB0000000);
        graphics.centeredText(minecraft.font, message, x, y, 0xFFFFFFFF);
    }

    private static String formatTicks(long ticks) {
        // Rounds up to whole seconds: 2400 ticks gives 2419/20 = 120, shown as "2:00", while 2401
        // ticks gives 121, shown as "2:01".
        long totalSeconds = Math.max(0, (ticks + 19) / 20);
        long minutes = totalSeconds / 60;
        long seconds = totalSeconds % 60;
        return String.format("%d:%02d", minutes, seconds);
    }
}
