// Stand-in for Minecraft 26.1.2's Screenshot: the stand-in draws no frame; a screenshot reads the render target's colour buffer as it stands.
package net.minecraft.client;

import java.util.function.Consumer;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.NativeImage;

public final class Screenshot {
    private Screenshot() {
    }

    public static void grab(Minecraft minecraft, boolean tellPlayer) {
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
