// Stand-in for Minecraft 26.1.2's Screenshot: the stand-in draws no frame; a screenshot reads the render target's colour buffer as it stands.
package net.minecraft.client;

import java.util.function.Consumer;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.NativeImage;

public final class Screenshot {
    private Screenshot() {
    }

    /** Writes the main render target's colours as {@code screenshots/<date and time>.png} in the game folder; tellPlayer shows where. */
    public static void grab(Minecraft minecraft, boolean tellPlayer) {
        java.nio.file.Path folder = minecraft.gameDirectory.toPath().resolve("screenshots");
        java.nio.file.Path file = folder.resolve(java.time.LocalDateTime.now()
                .format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd_HH.mm.ss")) + ".png");
        takeScreenshot(minecraft.getMainRenderTarget(), image -> {
            net.minecraft.network.chat.Component message;
            try (image) {
                java.nio.file.Files.createDirectories(folder);
                image.writeToFile(file);
                message = net.minecraft.network.chat.Component.translatable("screenshot.success", file.getFileName().toString());
            } catch (java.io.IOException exception) {
                message = net.minecraft.network.chat.Component.translatable("screenshot.failure", exception.getMessage());
            }
            if (tellPlayer && minecraft.player != null) {
                minecraft.player.displayClientMessage(message, false);
            }
        });
    }

    /** Copies the target's colours into a new image and hands it on; the receiver closes it. */
    public static void takeScreenshot(RenderTarget target, Consumer<NativeImage> callback) {
        NativeImage image = new NativeImage(target.width, target.height, false);
        for (int y = 0; y < target.height; y++) {
            for (int x = 0; x < target.width; x++) {
                image.setPixel(x, y, target.getPixel(x, y));
            }
        }
        callback.accept(image);
    }
}
