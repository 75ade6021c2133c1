/*
 * Records a six-face panorama of colour and depth. capture() makes a timestamped folder, writes
 * capture.json, publishes an ActiveCapture, and asks the game for its panorama screenshot. An
 * IO-pool task then waits for the six colour PNGs and moves them up out of the nested screenshots
 * folder. Separately, each captureDepthBeforeHud call made while a capture is active claims the
 * next face number, reads the depth texture, and writes a downscaled linear PNG and a raw PNG. The
 * volatile active record is the only shared state: its pending counter drops once per depth face,
 * and the last drop clears active and posts the result to chat on the client thread.
 */
package fr.zalvilio.sanctuary26.sanctuary.client;

import com.google.gson.JsonObject;
import com.mojang.blaze3d.opengl.GlTexture;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.systems.RenderSystem;

import fr.zalvilio.sanctuary26.sanctuary.SanctuaryMod;

import java.io.IOException;
import java.nio.FloatBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Util;

import org.joml.Matrix4f;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL15;
import org.lwjgl.opengl.GL21;
import org.lwjgl.system.MemoryUtil;

public final class SanctuaryPanoramaCapture {
	public static final String DIRECTORY_NAME = "sanctuary-panorama";
	/**
	 * Drives the colour-file loops and the starting value of the pending counter.
	 */
	public static final int FACE_COUNT = 6;
	/**
	 * Only written into capture.json here; no image is resized to it.
	 */
	public static final int FACE_SIZE = 1024;
	/**
	 * Lower clamp for linear distances and the white end of the linear depth ramp.
	 */
	private static final float Z_NEAR = 0.05F;
	private static final DateTimeFormatter CAPTURE_TIME = DateTimeFormatter
			.ofPattern("uuuuMMdd-HHmmss-SSS")
			.withZone(ZoneOffset.UTC);
	/**
	 * Written by capture() and completeFace(), read by the depth hook. Volatile, so each reader
	 * sees the latest reference without locking.
	 */
	private static volatile ActiveCapture active;

	private SanctuaryPanoramaCapture() {
	}

	public static Path captureRoot(Minecraft client) {
		return client.gameDirectory.toPath().resolve("screenshots").resolve(DIRECTORY_NAME);
	}

	public static void openCaptureFolder(Minecraft client) {
		Path root = captureRoot(client);
		try {
			Files.createDirectories(root);
			Util.getPlatform().openPath(root);
			message(client, "message.sanctuary.panorama.folder", root.toAbsolutePath().toString());
		} catch (IOException exception) {
			fail(client, exception);
		}
	}

	public static void capture(Minecraft client) {
		if (client.player == null || client.level == null) {
			message(client, "message.sanctuary.panorama.requires_world");
			return;
		}
		ActiveCapture current = active;
		// A capture older than 60 s counts as expired and may be replaced. This stops a capture
		// whose depth faces never all arrived from blocking new ones forever.
		if (current != null && !current.expired()) {
			message(client, "message.sanctuary.panorama.busy");
			return;
		}

		Path directory = captureRoot(client).resolve(CAPTURE_TIME.format(Instant.now()));
		try {
			Files.createDirectories(directory);
			writeMetadata(client, directory);
			// Published before the screenshot call so the depth hook sees it while the faces
			// render; set later, early faces would be skipped.
			ActiveCapture next = new ActiveCapture(directory.toAbsolutePath().normalize(),
					new AtomicInteger(FACE_COUNT), System.nanoTime());
			active = next;
			message(client, "message.sanctuary.panorama.started", directory.toAbsolutePath().toString());
			Component result = client.grabPanoramixScreenshot(directory.toFile());
			// The wait-and-move runs on the IO pool so its polling never stalls the client thread.
			Util.ioPool().execute(() -> normalizeColourFiles(next));
			SanctuaryMod.LOGGER.info("[{}] Panorama colour capture result: {}", "Sanctuary", result.getString());
		} catch (Exception exception) {
			// Clears the record on any failure so the next attempt isn't refused as busy.
			active = null;
			fail(client, exception);
		}
	}

	private static void normalizeColourFiles(ActiveCapture capture) {
		Path vanillaDirectory = capture.directory().resolve("screenshots");
		try {
			// Polls up to 200 × 50 ms, about 10 s, stopping as soon as all six files exist.
			for (int attempt = 0; attempt < 200 && !allColourFacesExist(vanillaDirectory); attempt++) {
				Thread.sleep(50L);
			}
			if (!allColourFacesExist(vanillaDirectory)) {
				throw new IOException("Timed out while waiting for the six panorama colour faces");
			}
			for (int face = 0; face < FACE_COUNT; face++) {
				Files.move(vanillaDirectory.resolve("panorama_" + face + ".png"),
						capture.directory().resolve("panorama_" + face + ".png"),
						StandardCopyOption.REPLACE_EXISTING);
			}
			// Fails with an IOException, which is logged below, if anything else remains in that
			// folder.
			Files.deleteIfExists(vanillaDirectory);
		} catch (InterruptedException exception) {
			// Restores the interrupt flag that sleep cleared, so the pool thread still sees the
			// interruption.
			Thread.currentThread().interrupt();
			SanctuaryMod.LOGGER.warn("[{}] Panorama colour finalization was interrupted", "Sanctuary", exception);
		} catch (IOException exception) {
			SanctuaryMod.LOGGER.error("[{}] Could not finalize panorama colour files in {}",
					"Sanctuary", capture.directory(), exception);
		}
	}

	private static boolean allColourFacesExist(Path directory) {
		for (int face = 0; face < FACE_COUNT; face++) {
			if (!Files.isRegularFile(directory.resolve("panorama_" + face + ".png"))) {
				return false;
			}
		}
		return true;
	}

	public static void captureDepthBeforeHud(RenderTarget target) {
		ActiveCapture capture = active;
		if (capture == null) {
			return;
		}
		// getAndIncrement hands out face numbers in call order. The seventh call gets 6 and
		// returns without touching pending.
		int face = capture.nextDepthFace().getAndIncrement();
		if (face >= FACE_COUNT) {
			return;
		}
		// Each 4×4 block becomes one output pixel, so a 1024×1024 target gives 256×256. A size
		// that isn't a multiple of 4 counts as a failed face.
		int downscale = 4;
		if (!(target.getDepthTexture() instanceof GlTexture glTexture)
				|| downscale < 1
				|| target.width % downscale != 0
				|| target.height % downscale != 0) {
			// A failed face still decrements pending so the capture can finish.
			completeFace(capture, false, "Depth target is unavailable or has an invalid size");
			return;
		}
		try {
			RenderSystem.assertOnRenderThread();
			int width = target.width;
			int height = target.height;
			Matrix4f projection = new Matrix4f(Minecraft.getInstance().gameRenderer.gameRenderState()
					.levelRenderState.cameraRenderState.projectionMatrix);
			// Keeps zFar at least Z_NEAR + 1, so the (zFar - Z_NEAR) divisor used later is never
			// below 1.
			float zFar = Math.max(Z_NEAR + 1.0F, Minecraft.getInstance().gameRenderer.gameRenderState()
					.levelRenderState.cameraRenderState.depthFar);
			// Chooses how stored depth maps to NDC in linearDistance.
			boolean zZeroToOne = RenderSystem.getDevice().getDeviceInfo().isZZeroToOne();
			writeDepth(capture, glTexture, width, height, downscale, face, projection, zFar, zZeroToOne);
		} catch (Exception exception) {
			SanctuaryMod.LOGGER.error("[{}] Could not capture panorama depth face {}", "Sanctuary", face, exception);
			completeFace(capture, false, exception.getMessage());
		}
	}

	private static void writeDepth(
			ActiveCapture capture,
			GlTexture depthTexture,
			int width,
			int height,
			int downscale,
			int face,
			Matrix4f projection,
			float zFar,
			boolean zZeroToOne
	) throws IOException {
		// multiplyExact throws on int overflow instead of allocating a short buffer. The off-heap
		// buffer is freed in finally.
		FloatBuffer data = MemoryUtil.memAllocFloat(Math.multiplyExact(width, height));
		// The previous bindings are saved and restored in finally, so later rendering sees
		// unchanged GL state.
		int previousTexture = GL11.glGetInteger(GL11.GL_TEXTURE_BINDING_2D);
		int previousPixelPackBuffer = GL11.glGetInteger(GL21.GL_PIXEL_PACK_BUFFER_BINDING);
		try {
			// With no pixel-pack buffer bound, glGetTexImage writes into the client-side
			// FloatBuffer instead of treating it as a buffer offset.
			GL15.glBindBuffer(GL21.GL_PIXEL_PACK_BUFFER, 0);
			GL11.glBindTexture(GL11.GL_TEXTURE_2D, depthTexture.glId());
			while (GL11.glGetError() != GL11.GL_NO_ERROR) {
				// Clear stale OpenGL errors so the check below only sees the readback's own.
			}
			GL11.glGetTexImage(GL11.GL_TEXTURE_2D, 0, GL11.GL_DEPTH_COMPONENT,
					GL11.GL_FLOAT, data);
			int error = GL11.glGetError();
			if (error != GL11.GL_NO_ERROR) {
				throw new IOException("OpenGL depth readback failed with error " + error);
			}

			int outputWidth = width / downscale;
			int outputHeight = height / downscale;
			try (NativeImage linearImage = new NativeImage(outputWidth, outputHeight, false);
					NativeImage rawImage = new NativeImage(outputWidth, outputHeight, false)) {
				for (int outputY = 0; outputY < outputHeight; outputY++) {
					for (int outputX = 0; outputX < outputWidth; outputX++) {
						// Each block keeps its nearest sample, so thin close geometry survives
						// downscaling. A block with every sample at zFar stays at distance zFar
						// with raw value 0.
						float closestDepth = 0.0F;
						float closestDistance = zFar;
						for (int sampleY = 0; sampleY < downscale; sampleY++) {
							for (int sampleX = 0; sampleX < downscale; sampleX++) {
								int x = outputX * downscale + sampleX;
								int y = outputY * downscale + sampleY;
								float depth = Math.clamp(data.get(y * width + x), 0.0F, 1.0F);
								float distance = linearDistance(depth, projection, zZeroToOne, zFar);
								if (distance < closestDistance) {
									closestDistance = distance;
									closestDepth = depth;
								}
							}
						}
						// Maps Z_NEAR to 255 (white) and zFar to 0. For example, with zFar 100.05,
						// a distance of 50.05 gives 255 × 0.5 = 127.5, which rounds to 128.
						int linear = Math.clamp(Math.round(
								255.0F * (1.0F - (closestDistance - Z_NEAR) / (zFar - Z_NEAR))
						), 0, 255);
						int raw = Math.clamp(Math.round(255.0F * closestDepth), 0, 255);
						// GL readback rows start at the bottom, image rows at the top, so rows are
						// flipped.
						int targetY = outputHeight - outputY - 1;
						linearImage.setPixelABGR(outputX, targetY, grayscale(linear));
						rawImage.setPixelABGR(outputX, targetY, grayscale(raw));
					}
				}
				linearImage.writeToFile(capture.directory().resolve("depth_" + face + ".png"));
				rawImage.writeToFile(capture.directory().resolve("depth_raw_" + face + ".png"));
			}
		} finally {
			GL11.glBindTexture(GL11.GL_TEXTURE_2D, previousTexture);
			GL15.glBindBuffer(GL21.GL_PIXEL_PACK_BUFFER, previousPixelPackBuffer);
			MemoryUtil.memFree(data);
		}
		// Reached only when nothing above threw; on an exception the caller reports the face as
		// failed instead.
		completeFace(capture, true, "");
	}

	private static float linearDistance(
			float depth,
			Matrix4f projection,
			boolean zZeroToOne,
			float zFar
	) {
		// Inverts the perspective projection: distance = |m32 / (ndc + m22)|. Non-finite depth or
		// a near-zero denominator gives zFar, and the result is clamped to [Z_NEAR, zFar].
		if (!Float.isFinite(depth)) {
			return zFar;
		}
		// With a [-1, 1] depth range, depth 0.5 becomes NDC 0.0.
		float ndc = zZeroToOne ? depth : depth * 2.0F - 1.0F;
		float denominator = ndc + projection.m22();
		if (Math.abs(denominator) < 1.0E-7F) {
			return zFar;
		}
		float distance = Math.abs(projection.m32() / denominator);
		return Math.clamp(distance, Z_NEAR, zFar);
	}

	private static int grayscale(int value) {
		// Repeats the value in all three colour channels with full alpha, so channel order doesn't
		// matter. For example, 128 gives 0xFF808080.
		return 0xFF000000 | (value << 16) | (value << 8) | value;
	}

	private static void completeFace(ActiveCapture capture, boolean success, String failure) {
		if (!success) {
			capture.failed().incrementAndGet();
			SanctuaryMod.LOGGER.warn("[{}] Panorama depth pass failed: {}", "Sanctuary", failure);
		}
		// Only the call that brings pending to zero goes past here, so the final message is posted
		// once.
		if (capture.pending().decrementAndGet() != 0) {
			return;
		}
		active = null;
		Minecraft client = Minecraft.getInstance();
		// client.execute moves the chat message to the client thread. Any failed face selects the
		// without-depth message.
		client.execute(() -> message(client, capture.failed().get() == 0
				? "message.sanctuary.panorama.saved"
				: "message.sanctuary.panorama.saved_without_depth", capture.directory().toString()));
	}

	/**
	 * Dereferences client.level and client.player, so it relies on capture()'s null check having
	 * passed.
	 */
	private static void writeMetadata(Minecraft client, Path directory) throws IOException {
		JsonObject root = new JsonObject();
		root.addProperty("format", "sanctuary.panorama.capture.v1");
		root.addProperty("captured_at", Instant.now().toString());
		root.addProperty("dimension", client.level.dimension().identifier().toString());
		root.addProperty("x", client.player.getX());
		root.addProperty("y", client.player.getY());
		root.addProperty("z", client.player.getZ());
		root.addProperty("base_yaw", client.player.getYRot());
		root.addProperty("face_size", FACE_SIZE);
		root.addProperty("face_order", "0=front,1=right,2=back,3=left,4=up,5=down");
		root.addProperty("depth", "depth_N.png is linear near-white/far-black; depth_raw_N.png is the raw reverse-Z buffer");
		Files.writeString(directory.resolve("capture.json"), root + System.lineSeparator(),
				StandardCharsets.UTF_8);
	}

	private static void fail(Minecraft client, Exception exception) {
		SanctuaryMod.LOGGER.error("[{}] Panorama capture failed", "Sanctuary", exception);
		message(client, "message.sanctuary.panorama.failed", exception.getMessage());
	}

	/**
	 * Does nothing when no player exists.
	 */
	private static void message(Minecraft client, String key, Object... arguments) {
		if (client.player != null) {
			client.player.sendSystemMessage(Component.translatable(key, arguments));
		}
	}

	/**
	 * pending counts depth faces still due, starting at six. failed and nextDepthFace start at
	 * zero.
	 */
	private record ActiveCapture(
			Path directory,
			AtomicInteger pending,
			long startedAt,
			AtomicInteger failed,
			AtomicInteger nextDepthFace
	) {
		private ActiveCapture(Path directory, AtomicInteger pending, long startedAt) {
			this(directory, pending, startedAt, new AtomicInteger(), new AtomicInteger());
		}

		private boolean expired() {
			// Sixty seconds in nanoseconds; a nanoTime difference stays valid even if the counter
			// wraps.
			return System.nanoTime() - startedAt > 60_000_000_000L;
		}
	}
}
