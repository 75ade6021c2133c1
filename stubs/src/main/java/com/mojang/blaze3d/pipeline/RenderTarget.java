// Stand-in for Minecraft 26.1.2's RenderTarget: a size and an optional depth texture; nothing is drawn.
package com.mojang.blaze3d.pipeline;

import com.mojang.blaze3d.textures.GpuTexture;

public class RenderTarget {
    public int width;
    public int height;
    protected GpuTexture depthTexture;

    /** The colour buffer (ARGB, row by row); nothing draws into it in the stand-in, so it stays as cleared. */
    private int[] colors;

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

    /** A new size: both buffers are made anew, the colours cleared to black, the depth texture (if any) at the new size. */
    public void resize(int width, int height) {
        this.width = width;
        this.height = height;
        this.colors = new int[width * height];
        java.util.Arrays.fill(colors, 0xFF000000);
        if (depthTexture instanceof com.mojang.blaze3d.opengl.GlTexture texture) {
            com.mojang.blaze3d.opengl.GlDevice.close(texture);
            depthTexture = com.mojang.blaze3d.opengl.GlDevice.createDepthTexture(width, height);
        }
    }

    /**
     * The start of a frame's depth: the whole depth attachment is set to that depth (1, the far plane, where nothing is
     * drawn). The depth texture is made at the first frame, on the OpenGL device, when one can be had.
     */
    public void clearDepth(double depth) {
        if (depthTexture == null) {
            depthTexture = com.mojang.blaze3d.opengl.GlDevice.createDepthTexture(width, height);
        }
        if (depthTexture instanceof com.mojang.blaze3d.opengl.GlTexture texture) {
            com.mojang.blaze3d.opengl.GlDevice.clearDepth(texture, depth);
        }
    }
}
