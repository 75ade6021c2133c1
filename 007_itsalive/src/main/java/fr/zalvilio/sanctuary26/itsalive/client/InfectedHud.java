package fr.zalvilio.sanctuary26.itsalive.client;

import fr.zalvilio.sanctuary26.itsalive.ItsAliveMod;
import fr.zalvilio.sanctuary26.itsalive.entity.InfectedEntity;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;

/**
 * Client presentation for infection effects: a vomit overlay and a black screen while a hunter
 * loaded in the local level is attached to the player.
 */
public final class InfectedHud {

    private InfectedHud() {
    }

    /** Registers the infection HUD layer. */
    public static void register() {
        // Added last, so this layer is drawn over earlier HUD elements and the black hunter screen
        // covers them.
        HudElementRegistry.addLast(ItsAliveMod.id("infected_effects"), InfectedHud::extractRenderState);
    }

    private static void extractRenderState(final GuiGraphicsExtractor graphics,
            final DeltaTracker deltaTracker) {
        final Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player == null) {
            return;
        }
        // The overlay shows while a vomiter's hit lasts, or with blindness and nausea at the same
        // time; either effect alone shows nothing.
        if (VomiterOverlayState.isActive()
                || minecraft.player.hasEffect(MobEffects.BLINDNESS) && minecraft.player.hasEffect(MobEffects.NAUSEA)) {
            renderVomit(graphics);
        }

        // Drawn after the vomit overlay, so an attached hunter's opaque fill hides it completely.
        final InfectedEntity hunter = findAttachedHunter(minecraft);
        if (hunter != null) {
            renderHunter(graphics, minecraft, hunter);
        }
    }

    /** Finds the locally observable hunter attached to the player. */
    private static InfectedEntity findAttachedHunter(final Minecraft minecraft) {
        if (minecraft.level == null || minecraft.player == null) {
            return null;
        }
        // Only entities in the client's render list are scanned, so a hunter not loaded locally
        // never triggers the black screen. The first match wins.
        for (final Entity entity : minecraft.level.entitiesForRendering()) {
            if (entity instanceof InfectedEntity infected
                    && infected.isHunterAttachedTo(minecraft.player)) {
                return infected;
            }
        }
        return null;
    }

    /**
     * Full-screen 2D vomit overlay drawn from filled rectangles, covering every screen edge.
     */
    private static void renderVomit(final GuiGraphicsExtractor graphics) {
        final int width = graphics.guiWidth();
        final int height = graphics.guiHeight();
        // Scale unit is one seventy-second of the shorter side, at least 3. For example 1920x1080
        // gives 1080 / 72 = 15.
        final int unit = Math.max(3, Math.min(width, height) / 72);
        // Colors are ARGB; this base tint has low alpha so the world stays visible beneath it.
        graphics.fill(0, 0, width, height, 0x27343D12);

        // Continuous fouling at all four edges and in all four corners.
        graphics.fill(0, 0, width, unit * 3, 0xA8465817);
        graphics.fill(0, height - unit * 4, width, height, 0xB24A5F18);
        graphics.fill(0, 0, unit * 3, height, 0x963A4B12);
        graphics.fill(width - unit * 3, 0, width, height, 0x963A4B12);

        splotch(graphics, width / 12, height / 6, unit * 5, 0xC0667A22);
        splotch(graphics, width / 4, height / 18, unit * 4, 0xA9818B2D);
        splotch(graphics, width * 4 / 5, height / 10, unit * 5, 0xBE586D1C);
        splotch(graphics, width * 19 / 20, height / 3, unit * 4, 0xB9778426);
        splotch(graphics, width / 9, height * 8 / 9, unit * 6, 0xC14D6517);
        splotch(graphics, width * 7 / 10, height * 19 / 20, unit * 5, 0xB982902A);
        splotch(graphics, width * 19 / 20, height * 4 / 5, unit * 5, 0xC35A711C);

        // Drips along the top and left borders.
        graphics.fill(width / 5, 0, width / 5 + unit * 2, height / 6, 0x9A68791F);
        graphics.fill(width * 3 / 4, 0, width * 3 / 4 + unit, height / 5, 0xA34D6416);
        graphics.fill(0, height * 3 / 5, width / 10, height * 3 / 5 + unit * 2, 0xA1778525);
    }

    private static void splotch(final GuiGraphicsExtractor graphics, final int centerX,
            final int centerY, final int radius, final int color) {
        // Minimums keep small splotches visible: a radius of 4 gives half 2 and third 1.
        final int half = Math.max(2, radius / 2);
        final int third = Math.max(1, radius / 3);
        // Two crossed bars plus an inset square form a rough blob spanning twice the radius each
        // way.
        graphics.fill(centerX - half, centerY - radius, centerX + half, centerY + radius, color);
        graphics.fill(centerX - radius, centerY - half, centerX + radius, centerY + half, color);
        graphics.fill(centerX - radius + third, centerY - radius + third,
                centerX + radius - third, centerY + radius - third, color);
    }

    /**
     * Blacks out the screen and shows the struggle progress while a hunter is attached.
     */
    private static void renderHunter(final GuiGraphicsExtractor graphics,
            final Minecraft minecraft, final InfectedEntity hunter) {
        final int width = graphics.guiWidth();
        final int height = graphics.guiHeight();
        // Alpha FF makes this fill opaque, hiding the world and the layers drawn before it.
        graphics.fill(0, 0, width, height, 0xFF000000);
        graphics.centeredText(minecraft.font,
                Component.translatable("hud.itsalive.hunter.struggle",
                        hunter.getStruggleProgress(), 4),
                width / 2, Math.max(20, height / 6), 0xFFF4D9FF);
    }
}
