// Stand-in for Minecraft 26.1.2's BindGroupLayouts: only the layouts that the mods name.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.pipeline.BindGroupLayout;

public final class BindGroupLayouts {
    public static final BindGroupLayout DYNAMIC_TRANSFORMS = new BindGroupLayout("DynamicTransforms");
    public static final BindGroupLayout PROJECTION = new BindGroupLayout("Projection");
    public static final BindGroupLayout FOG = new BindGroupLayout("Fog");

    private BindGroupLayouts() {
    }
}
