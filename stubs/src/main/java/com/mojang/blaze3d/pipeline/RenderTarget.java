// Stand-in for Minecraft 26.1.2's RenderTarget: a size and an optional depth texture; nothing is drawn.
package com.mojang.blaze3d.pipeline;

import com.mojang.blaze3d.textures.GpuTexture;

public class RenderTarget {
    public int width;
    public int height;
    protected GpuTexture depthTexture;

    /** The colour buffer (ARGB, row by row); nothing draws into it in the stand-in, so it stays as cleared. */
    private final int[] colors;

    public RenderTarget(int width, int height) {
        this.width = width;
        this.height = height;
        this.colors = new int[width * height];
        java.util.Arrays.fill(colors, 0xFF000000);
    }

    public int getPixel(int x, int y) {
        return colors[y * width + x];
    }

    public void setPixel(int x, int y, int argb) {
        colors[y * width + x] = argb;
    }

    public GpuTexture getDepthTexture() {
        return depthTexture;
    }
}
