// Stand-in for Minecraft 26.1.2's RenderTarget: a size and an optional depth texture; nothing is drawn.
package com.mojang.blaze3d.pipeline;

import com.mojang.blaze3d.textures.GpuTexture;

public class RenderTarget {
    public int width;
    public int height;
    protected GpuTexture depthTexture;

    public RenderTarget(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public GpuTexture getDepthTexture() {
        return depthTexture;
    }
}
