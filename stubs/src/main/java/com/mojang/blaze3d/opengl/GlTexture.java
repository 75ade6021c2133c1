// Stand-in for Minecraft 26.1.2's GlTexture: only the members that the mods call.
package com.mojang.blaze3d.opengl;

import com.mojang.blaze3d.textures.GpuTexture;

public class GlTexture extends GpuTexture {
    private final int id;
    private final int framebuffer;

    public GlTexture(int id) {
        this(id, 0);
    }

    /** A texture drawn into through a framebuffer of its own. */
    public GlTexture(int id, int framebuffer) {
        this.id = id;
        this.framebuffer = framebuffer;
    }

    public int framebuffer() {
        return framebuffer;
    }

    public int glId() {
        return id;
    }
}
