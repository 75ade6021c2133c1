// Stand-in for Minecraft 26.1.2's GpuTexture: a texture the stand-in never uploads.
package com.mojang.blaze3d.textures;

public abstract class GpuTexture {
}
