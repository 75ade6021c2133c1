/*
 * Draws a viewfinder on the HUD while the player holds a camera item in either hand, in first
 * person with no screen open. It darkens everything outside the square given by
 * CameraViewfinderLayout and adds a lighter band just inside the square's edges. Last, it draws a
 * thin outline with corner brackets on top.
 */
package fr.zalvilio.canon.client.hud;

import fr.zalvilio.canon.CanonMod;
import fr.zalvilio.canon.item.CameraItem;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.VanillaHudElements;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.world.item.ItemStack;

public final class CameraViewfinderHud {
    /**
     * Colours are ARGB with alpha in the top byte. The outer shade is a denser black than the
     * inner band.
     */
    private static final int OUTER_SHADE = 0xA6000000;
    private static final int INNER_SHADE = 0x4C000000;
    private static final int FRAME_COLOR = 0xD8E5DED2;
    private static final int CORNER_COLOR = 0xFFF5EFE2;
    /**
     * Width, in GUI units, of the inner shaded band along each edge of the square.
     */
    private static final int FRAME_THICKNESS = 2;

    private CameraViewfinderHud() {
    }

    public static void register() {
        // Attached after the vanilla miscellaneous overlays so the viewfinder draws on top of
        // them.
        HudElementRegistry.attachElementAfter(
                VanillaHudElements.MISC_OVERLAYS,
                CanonMod.id("camera_viewfinder"),
                CameraViewfinderHud::render
        );
    }

    private static void render(GuiGraphicsExtractor context, DeltaTracker tickCounter) {
        Minecraft client = Minecraft.getInstance();
        if (!shouldRender(client)) {
            return;
        }

        int width = context.guiWidth();
        int height = context.guiHeight();

        // Le cadre carré central est calculé par la même disposition que la capture
        // client, afin que l'utilisateur photographie exactement ce qu'il voit.
        CameraViewfinderLayout.Square square = CameraViewfinderLayout.forWindow(width, height);
        int left = square.left();
        int top = square.top();
        int right = square.right();
        int bottom = square.bottom();

        // Four rectangles cover the outside without overlapping. Full-width strips go above and
        // below, and the side strips span only the square's rows, so no area is darkened twice.
        context.fill(0, 0, width, top, OUTER_SHADE);
        context.fill(0, bottom, width, height, OUTER_SHADE);
        context.fill(0, top, left, bottom, OUTER_SHADE);
        context.fill(right, top, width, bottom, OUTER_SHADE);

        // These bands overlap where they meet at the corners, so each corner patch receives the
        // inner shade twice.
        context.fill(left, top, right, top + FRAME_THICKNESS, INNER_SHADE);
        context.fill(left, bottom - FRAME_THICKNESS, right, bottom, INNER_SHADE);
        context.fill(left, top, left + FRAME_THICKNESS, bottom, INNER_SHADE);
        context.fill(right - FRAME_THICKNESS, top, right, bottom, INNER_SHADE);

        drawFrame(context, left, top, right, bottom);
    }

    private static boolean shouldRender(Minecraft client) {
        if (client.player == null || client.level == null || client.gui.screen() != null) {
            return false;
        }
        if (!client.options.getCameraType().isFirstPerson()) {
            return false;
        }
        // Either hand counts, so a camera held in the off hand also shows the viewfinder.
        return isCamera(client.player.getMainHandItem()) || isCamera(client.player.getOffhandItem());
    }

    private static boolean isCamera(ItemStack stack) {
        return stack.getItem() instanceof CameraItem;
    }

    private static void drawFrame(GuiGraphicsExtractor context, int left, int top, int right, int bottom) {
        // Bracket arms are a tenth of the square's width, but never shorter than 12. A 200-wide
        // square gets 20, and a 100-wide square gets 12.
        int cornerLength = Math.max(12, (right - left) / 10);
        // A one-unit outline comes first, then two-unit-thick L-shaped brackets are drawn over it
        // at each corner.
        context.fill(left, top, right, top + 1, FRAME_COLOR);
        context.fill(left, bottom - 1, right, bottom, FRAME_COLOR);
        context.fill(left, top, left + 1, bottom, FRAME_COLOR);
        context.fill(right - 1, top, right, bottom, FRAME_COLOR);

        context.fill(left, top, left + cornerLength, top + 2, CORNER_COLOR);
        context.fill(left, top, left + 2, top + cornerLength, CORNER_COLOR);
        context.fill(right - cornerLength, top, right, top + 2, CORNER_COLOR);
        context.fill(right - 2, top, right, top + cornerLength, CORNER_COLOR);
        context.fill(left, bottom - 2, left + cornerLength, bottom, CORNER_COLOR);
        context.fill(left, bottom - cornerLength, left + 2, bottom, CORNER_COLOR);
        context.fill(right - cornerLength, bottom - 2, right, bottom, CORNER_COLOR);
        context.fill(right - 2, bottom - cornerLength, right, bottom, CORNER_COLOR);
    }
}
