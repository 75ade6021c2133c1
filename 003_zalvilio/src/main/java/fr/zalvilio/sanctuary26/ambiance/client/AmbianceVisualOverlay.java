/*
 * Registers a HUD element, added last, that draws the current temporary visual profile as a
 * full-screen tint, a four-band border vignette and two thin side strips for ghosting. Nothing is
 * drawn while the profile intensity is zero or below.
 */
package fr.zalvilio.sanctuary26.ambiance.client;

import fr.zalvilio.sanctuary26.ambiance.AmbianceMod;
import fr.zalvilio.sanctuary26.ambiance.api.visual.AmbianceVisualProfile;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphicsExtractor;

/** HUD overlay that draws the tint, vignette and ghosting of temporary visual effects. */
public final class AmbianceVisualOverlay {
    private AmbianceVisualOverlay() {
    }

    public static void register() {
        HudElementRegistry.addLast(AmbianceMod.id("temporary_visual_effects"), AmbianceVisualOverlay::render);
    }

    private static void render(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
        AmbianceVisualProfile profile = AmbianceClientVisualEffects.current();
        if (profile.intensity() <= 0.0F) {
            return;
        }
        int width = graphics.guiWidth();
        int height = graphics.guiHeight();
        // Tint alpha is 255 × intensity × tintStrength × 0.32, capped at 80; full values give 82,
        // so 80.
        int tintAlpha = Math.clamp(Math.round(255.0F * profile.intensity() * profile.tintStrength() * 0.32F), 0, 80);
        int color = Math.round(profile.tintRed() * 255.0F) << 16
                | Math.round(profile.tintGreen() * 255.0F) << 8
                | Math.round(profile.tintBlue() * 255.0F);
        graphics.fill(0, 0, width, height, (tintAlpha << 24) | color);

        // Vignette depth is a twelfth of the shorter side, at least 8: a 480×270 GUI gives 22.
        int inset = Math.max(8, Math.min(width, height) / 12);
        int vignetteAlpha = Math.clamp(Math.round(190.0F * profile.vignetteStrength() * profile.intensity()), 0, 150);
        // Each of four bands covers a quarter of the depth, with alpha falling from full to a
        // quarter towards the centre. The shift and mask halve each tint channel. The top, bottom,
        // left and right fills do not overlap.
        for (int layer = 0; layer < 4; layer++) {
            int edge = layer * inset / 4;
            int next = (layer + 1) * inset / 4;
            int edgeColor = ((vignetteAlpha * (4 - layer) / 4) << 24) | ((color >> 1) & 0x7F7F7F);
            graphics.fill(edge, edge, width - edge, next, edgeColor);
            graphics.fill(edge, height - next, width - edge, height - edge, edgeColor);
            graphics.fill(edge, next, next, height - next, edgeColor);
            graphics.fill(width - next, next, width - edge, height - next, edgeColor);
        }

        if (profile.ghostingStrength() > 0.0F) {
            // Ghosting alpha is the strength times 45, capped at 45.
            int ghostAlpha = Math.clamp(Math.round(profile.ghostingStrength() * 45.0F), 0, 45);
            graphics.fill(2, 0, 5, height, (ghostAlpha << 24) | color);
            graphics.fill(width - 7, 0, width - 3, height, (ghostAlpha << 24) | color);
        }
    }
}
