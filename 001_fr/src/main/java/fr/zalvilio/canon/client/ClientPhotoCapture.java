/*
 * Turns a camera use into a map-sized photo. queueCapture stores one pending request.
 * capturePending later takes a screenshot, crops it to the viewfinder square and filters it
 * through the style into palette indices sent to the server. It also saves the styled crop as a
 * PNG on the I/O pool. The two calls share the single pendingCapture field, so a newer request
 * replaces an older one that hasn't been served.
 */
package fr.zalvilio.canon.client;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.platform.Window;

import fr.zalvilio.canon.CanonMod;
import fr.zalvilio.canon.client.hud.CameraViewfinderLayout;
import fr.zalvilio.canon.item.PhotoStyle;
import fr.zalvilio.canon.network.CapturePhotoPayload;
import fr.zalvilio.canon.photo.PhotoMapPalette;

import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.ARGB;
import net.minecraft.util.Util;
import net.minecraft.world.item.ItemStack;

public final class ClientPhotoCapture {
    /**
     * Holds at most one request at a time.
     */
    private static PendingCapture pendingCapture;

    private ClientPhotoCapture() {
    }

    /**
     * Drops the request silently when there is no player or level, or when the server can't
     * receive the payload, so nothing is queued that couldn't be sent.
     */
    public static void queueCapture(ItemStack cameraStack, PhotoStyle style) {
        Minecraft client = Minecraft.getInstance();
        if (client.player == null || client.level == null || !ClientPlayNetworking.canSend(CapturePhotoPayload.ID)) {
            return;
        }
        pendingCapture = new PendingCapture(cameraStack, style);
    }

    public static void capturePending() {
        Minecraft client = Minecraft.getInstance();
        PendingCapture capture = pendingCapture;
        if (capture == null || client.player == null || client.level == null
                || !ClientPlayNetworking.canSend(CapturePhotoPayload.ID)) {
            return;
        }
        // Cleared before the asynchronous screenshot so that a later call can't serve the same
        // request again.
        pendingCapture = null;

        Screenshot.takeScreenshot(client.gameRenderer.mainRenderTarget(), screenshot -> {
            // The screenshot is closed here only after the map data is built and exportScreenshot
            // has copied its crop, so both reads see a live image.
            try (screenshot) {
                Window window = client.getWindow();
                CameraViewfinderLayout.Square square = CameraViewfinderLayout.forWindow(
                        window.getGuiScaledWidth(),
                        window.getGuiScaledHeight()
                );
                // The square is in GUI-scaled units while the screenshot is in pixels, so each
                // axis gets its own factor. For example, a 1920-pixel-wide screenshot with a GUI
                // width of 480 gives scaleX 4, and a square left of 100 maps to pixel 400.
                double scaleX = (double) screenshot.getWidth() / (double) window.getGuiScaledWidth();
                double scaleY = (double) screenshot.getHeight() / (double) window.getGuiScaledHeight();

                int offsetX = clamp(Math.round((float) (square.left() * scaleX)), 0, screenshot.getWidth() - 1);
                int offsetY = clamp(Math.round((float) (square.top() * scaleY)), 0, screenshot.getHeight() - 1);
                // Right and bottom are clamped to at least one past the origin, so the crop is
                // never empty even if rounding collapses the square.
                int right = clamp(Math.round((float) (square.right() * scaleX)), offsetX + 1, screenshot.getWidth());
                int bottom = clamp(Math.round((float) (square.bottom() * scaleY)), offsetY + 1, screenshot.getHeight());
                int cropWidth = right - offsetX;
                int cropHeight = bottom - offsetY;

                // Resample the cropped square into a 128x128 map-color grid.
                byte[] colors = new byte[CapturePhotoPayload.LENGTH];
                for (int y = 0; y < CapturePhotoPayload.SIZE; y++) {
                    for (int x = 0; x < CapturePhotoPayload.SIZE; x++) {
                        // Maps the centre of output cell x into the crop. With cropWidth 512, cell
                        // 0 samples (0.5 * 512 / 128) - 0.5 = 1.5 past offsetX, halfway between
                        // two source pixels.
                        float sampleX = offsetX + ((x + 0.5F) * cropWidth / CapturePhotoPayload.SIZE) - 0.5F;
                        float sampleY = offsetY + ((y + 0.5F) * cropHeight / CapturePhotoPayload.SIZE) - 0.5F;
                        int argb = capture.style().applyFilter(sampleBilinearArgb(screenshot, sampleX, sampleY));
                        colors[x + y * CapturePhotoPayload.SIZE] = PhotoMapPalette.nearestColor(argb);
                    }
                }

                ClientPlayNetworking.send(new CapturePhotoPayload(colors));
                // The 10-tick cooldown and the shutter sound come only after the payload is sent.
                // An exception earlier skips them and shows the capture-failed message instead.
                client.player.getCooldowns().addCooldown(capture.cameraStack(), 10);
                client.player.playSound(SoundEvents.SPYGLASS_USE, 0.7F, 1.35F);
                // Export problems are caught and reported inside exportScreenshot, so a failed
                // file save doesn't undo or hide a photo already sent.
                exportScreenshot(client, screenshot, capture.style(), offsetX, offsetY, cropWidth, cropHeight);
            } catch (Exception exception) {
                CanonMod.LOGGER.warn("Failed to capture photo", exception);
                if (client.player != null) {
                    client.player.sendOverlayMessage(Component.translatable("message.canon.camera.capture_failed"));
                }
            }
        });
    }

    /**
     * Copies the crop synchronously while the screenshot is still open and reserves the output
     * file. It then filters and writes the copy on the I/O pool so that encoding doesn't run in
     * the screenshot callback. Any failure closes the copy, removes the reserved file and tells
     * the player.
     */
    private static void exportScreenshot(
            Minecraft client,
            NativeImage screenshot,
            PhotoStyle style,
            int offsetX,
            int offsetY,
            int cropWidth,
            int cropHeight
    ) {
        NativeImage exported = null;
        Path target = null;
        try {
            exported = new NativeImage(cropWidth, cropHeight, false);
            screenshot.copyRect(exported, offsetX, offsetY, 0, 0, cropWidth, cropHeight, false, false);
            target = CanonScreenshotFiles.reserve(
                    client.gameDirectory.toPath(),
                    Util.getFilenameFormattedDateTime()
            );
        } catch (Exception exception) {
            if (exported != null) {
                exported.close();
            }
            if (target != null) {
                deleteReservedFile(target);
            }
            notifyScreenshotFailure(client, exception);
            return;
        }
        // Effectively final copies for the lambda; from here on, the pool task owns the image and
        // closes it when done.
        NativeImage image = exported;
        Path output = target;
        Util.ioPool().execute(() -> {
            try (image) {
                applyStyle(image, style);
                image.writeToFile(output);
                // Player messages are sent back through client.execute so the player is touched on
                // the client thread, not the I/O thread.
                client.execute(() -> {
                    if (client.player != null) {
                        client.player.sendSystemMessage(Component.translatable(
                                "message.canon.camera.screenshot_saved",
                                output.getFileName().toString()
                        ));
                    }
                });
            } catch (Exception exception) {
                deleteReservedFile(output);
                notifyScreenshotFailure(client, exception);
            }
        });
    }

    /**
     * Runs the same style filter over every pixel of the full-resolution copy, so the saved PNG
     * gets the look of the map data without its palette quantization.
     */
    private static void applyStyle(NativeImage image, PhotoStyle style) {
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setPixel(x, y, style.applyFilter(image.getPixel(x, y)));
            }
        }
    }

    private static void notifyScreenshotFailure(Minecraft client, Exception exception) {
        CanonMod.LOGGER.warn("Failed to save Canon photo in the screenshots directory", exception);
        client.execute(() -> {
            if (client.player != null) {
                client.player.sendSystemMessage(
                        Component.translatable("message.canon.camera.screenshot_failed")
                );
            }
        });
    }

    /**
     * A failed delete is only logged at debug level, so cleanup never replaces the error already
     * being reported.
     */
    private static void deleteReservedFile(Path target) {
        try {
            Files.deleteIfExists(target);
        } catch (Exception cleanupException) {
            CanonMod.LOGGER.debug("Could not remove incomplete Canon screenshot {}", target, cleanupException);
        }
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * Blends the four pixels around (x, y). Neighbours are clamped to the image edge, so a point
     * on the last column reuses that column. Source alpha is discarded, and the result is always
     * fully opaque.
     */
    private static int sampleBilinearArgb(NativeImage image, float x, float y) {
        int x0 = clamp((int) Math.floor(x), 0, image.getWidth() - 1);
        int y0 = clamp((int) Math.floor(y), 0, image.getHeight() - 1);
        int x1 = clamp(x0 + 1, 0, image.getWidth() - 1);
        int y1 = clamp(y0 + 1, 0, image.getHeight() - 1);
        float tx = clamp01(x - x0);
        float ty = clamp01(y - y0);

        int c00 = opaqueArgb(image.getPixel(x0, y0));
        int c10 = opaqueArgb(image.getPixel(x1, y0));
        int c01 = opaqueArgb(image.getPixel(x0, y1));
        int c11 = opaqueArgb(image.getPixel(x1, y1));
        // Each channel is interpolated on its own. For example, top red values 0 and 200 with tx
        // 0.25 give 50 before the vertical blend with the bottom row.
        int red = bilerp(ARGB.red(c00), ARGB.red(c10), ARGB.red(c01), ARGB.red(c11), tx, ty);
        int green = bilerp(ARGB.green(c00), ARGB.green(c10), ARGB.green(c01), ARGB.green(c11), tx, ty);
        int blue = bilerp(ARGB.blue(c00), ARGB.blue(c10), ARGB.blue(c01), ARGB.blue(c11), tx, ty);
        return ARGB.color(255, red, green, blue);
    }

    private static int opaqueArgb(int argb) {
        return ARGB.opaque(argb);
    }

    private static int bilerp(int c00, int c10, int c01, int c11, float tx, float ty) {
        float top = lerp(c00, c10, tx);
        float bottom = lerp(c01, c11, tx);
        return Math.round(lerp(top, bottom, ty));
    }

    private static float lerp(float from, float to, float delta) {
        return from + (to - from) * delta;
    }

    private static float clamp01(float value) {
        return Math.max(0.0F, Math.min(1.0F, value));
    }

    private record PendingCapture(ItemStack cameraStack, PhotoStyle style) {
    }

}
