// Stand-in for Minecraft 26.1.2's NativeImage: pixels kept in a Java array, written as PNG.
package com.mojang.blaze3d.platform;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Path;
import javax.imageio.ImageIO;

public class NativeImage implements AutoCloseable {
    private final int width;
    private final int height;
    private final int[] abgr;

    public NativeImage(int width, int height, boolean clear) {
        this.width = width;
        this.height = height;
        this.abgr = new int[width * height];
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setPixelABGR(int x, int y, int abgr) {
        this.abgr[y * width + x] = abgr;
    }

    /** The pixel as ARGB. */
    public int getPixel(int x, int y) {
        return swapRedBlue(abgr[y * width + x]);
    }

    /** Sets the pixel from ARGB. */
    public void setPixel(int x, int y, int argb) {
        abgr[y * width + x] = swapRedBlue(argb);
    }

    /** Copies a width x height rectangle from srcX, srcY of this image to dstX, dstY of the target, mirrored as asked. */
    public void copyRect(NativeImage target, int srcX, int srcY, int dstX, int dstY, int width, int height,
            boolean flipX, boolean flipY) {
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int fromX = flipX ? width - 1 - x : x;
                int fromY = flipY ? height - 1 - y : y;
                target.abgr[(dstY + y) * target.width + dstX + x] = abgr[(srcY + fromY) * this.width + srcX + fromX];
            }
        }
    }

    private static int swapRedBlue(int color) {
        return (color & 0xFF00FF00) | ((color & 0xFF) << 16) | ((color >> 16) & 0xFF);
    }

    public void writeToFile(Path path) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int c = abgr[y * width + x];
                // ABGR to ARGB: swap the red and blue bytes.
                image.setRGB(x, y, (c & 0xFF00FF00) | ((c & 0xFF) << 16) | ((c >> 16) & 0xFF));
            }
        }
        ImageIO.write(image, "png", path.toFile());
    }

    @Override
    public void close() {
    }
}
