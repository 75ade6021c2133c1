/*
 * Turns a camera use into a 128 by 128 map-colour photo sent to the server. queueCapture only
 * records the camera stack and style. A later capturePending call screenshots the main render
 * target, crops it to the viewfinder square, and resamples it bilinearly. It then filters each
 * sample by the style and maps it to a palette byte. The pending capture is shared static state
 * holding one request, so queueing twice before capture keeps only the latest.
 */
package fr.zalvilio.canon.client;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.platform.Window;

import fr.zalvilio.canon.CanonMod;
import fr.zalvilio.canon.client.hud.CameraViewfinderLayout;
import fr.zalvilio.canon.item.PhotoStyle;
import fr.zalvilio.canon.network.CapturePhotoPayload;
import fr.zalvilio.canon.photo.PhotoMapPalette;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.ARGB;
import net.minecraft.world.item.ItemStack;

public final class ClientPhotoCapture {
	/**
	 * Set by queueCapture and cleared by capturePending; null means nothing is waiting.
	 */
	private static PendingCapture pendingCapture;

	private ClientPhotoCapture() {
	}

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
		if (capture == null || client.player == null || client.level == null || !ClientPlayNetworking.canSend(CapturePhotoPayload.ID)) {
			return;
		}

		// Cleared before the asynchronous screenshot so a repeated call cannot capture the same
		// request twice.
		pendingCapture = null;
		Screenshot.takeScreenshot(client.gameRenderer.mainRenderTarget(), screenshot -> {
			try (NativeImage ignored = screenshot) {
				Window window = client.getWindow();
				CameraViewfinderLayout.Square square = CameraViewfinderLayout.forWindow(window.getGuiScaledWidth(), window.getGuiScaledHeight());
				// Converts GUI-scaled viewfinder coordinates to screenshot pixels, e.g. a GUI
				// width of 480 with a 1920-pixel screenshot gives 4.0.
				double scaleX = screenshot.getWidth() / (double) window.getGuiScaledWidth();
				double scaleY = screenshot.getHeight() / (double) window.getGuiScaledHeight();

				int startX = clamp(Math.round((float) (square.left() * scaleX)), 0, screenshot.getWidth() - 1);
				int startY = clamp(Math.round((float) (square.top() * scaleY)), 0, screenshot.getHeight() - 1);
				// The lower bound of startX + 1 keeps width and height at least 1, even for a
				// degenerate or off-screen square.
				int endX = clamp(Math.round((float) (square.right() * scaleX)), startX + 1, screenshot.getWidth());
				int endY = clamp(Math.round((float) (square.bottom() * scaleY)), startY + 1, screenshot.getHeight());
				int width = endX - startX;
				int height = endY - startY;
				// 128x128 map pixels
				byte[] colors = new byte[16384];

				for (int y = 0; y < 128; y++) {
					for (int x = 0; x < 128; x++) {
						// Maps each output pixel centre to the source region, e.g. width 256 gives
						// sampleX = startX + 0.5 for x = 0, between the first two source pixels.
						float sampleX = startX + (x + 0.5F) * width / 128.0F - 0.5F;
						float sampleY = startY + (y + 0.5F) * height / 128.0F - 0.5F;
						int argb = capture.style().applyFilter(sampleBilinearArgb(screenshot, sampleX, sampleY));
						colors[x + y * 128] = PhotoMapPalette.nearestColor(argb);
					}
				}

				ClientPlayNetworking.send(new CapturePhotoPayload(colors));
				// Puts the camera item on a 10-tick cooldown only after the payload has been sent.
				client.player.getCooldowns().addCooldown(capture.cameraStack(), 10);
				client.player.playSound(SoundEvents.SPYGLASS_USE, 0.7F, 1.35F);
			} catch (Exception exception) {
				CanonMod.LOGGER.warn("Failed to capture photo", exception);
				if (client.player != null) {
					client.player.sendOverlayMessage(Component.translatable("message.canon.camera.capture_failed"));
				}
			}
		});
	}

	private static int clamp(int value, int min, int max) {
		return Math.max(min, Math.min(max, value));
	}

	/**
	 * Neighbour indices are clamped so samples at the right or bottom edge reuse the last pixel
	 * rather than reading outside the image.
	 */
	private static int sampleBilinearArgb(NativeImage image, float x, float y) {
		int x0 = clamp((int) Math.floor(x), 0, image.getWidth() - 1);
		int y0 = clamp((int) Math.floor(y), 0, image.getHeight() - 1);
		int x1 = clamp(x0 + 1, 0, image.getWidth() - 1);
		int y1 = clamp(y0 + 1, 0, image.getHeight() - 1);
		// Fractional position between x0 and x1, clamped because clamping x0 at the left edge can
		// leave x - x0 outside 0..1.
		float tx = clamp01(x - x0);
		float ty = clamp01(y - y0);

		int c00 = opaqueArgb(image.getPixel(x0, y0));
		int c10 = opaqueArgb(image.getPixel(x1, y0));
		int c01 = opaqueArgb(image.getPixel(x0, y1));
		int c11 = opaqueArgb(image.getPixel(x1, y1));

		int red = bilerp(ARGB.red(c00), ARGB.red(c10), ARGB.red(c01), ARGB.red(c11), tx, ty);
		int green = bilerp(ARGB.green(c00), ARGB.green(c10), ARGB.green(c01), ARGB.green(c11), tx, ty);
		int blue = bilerp(ARGB.blue(c00), ARGB.blue(c10), ARGB.blue(c01), ARGB.blue(c11), tx, ty);
		return ARGB.color(255, red, green, blue);
	}

	private static int opaqueArgb(int argb) {
		return ARGB.opaque(argb);
	}

	/**
	 * Interpolates along x on both rows, then along y between them; the result is rounded back to
	 * a channel value.
	 */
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
