// Stand-in for Minecraft 26.1.2's DepthStencilState: only the members that the mods call.
package com.mojang.blaze3d.pipeline;

import com.mojang.blaze3d.platform.CompareOp;

public record DepthStencilState(boolean depthTest, boolean depthWrite) {
    public static final DepthStencilState DEFAULT = new DepthStencilState(true, true);

    /** A depth test with this comparison (any but ALWAYS_PASS tests depth). */
    public DepthStencilState(CompareOp depthTest, boolean depthWrite) {
        this(depthTest != CompareOp.ALWAYS_PASS, depthWrite);
    }
}
