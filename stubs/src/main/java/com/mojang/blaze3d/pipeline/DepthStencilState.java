// Stand-in for Minecraft 26.1.2's DepthStencilState: only the members that the mods call.
package com.mojang.blaze3d.pipeline;

public record DepthStencilState(boolean depthTest, boolean depthWrite) {
    public static final DepthStencilState DEFAULT = new DepthStencilState(true, true);
}
