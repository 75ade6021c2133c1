/*
 * Defines two custom render types, built once when the class loads, that draw entity-format quads
 * through shaders under the mod's own namespace. The rainbow block type blends additively, while
 * the mirror surface type blends translucently.
 */
package net.minecraft.client.renderer.rendertype;

import com.mojang.blaze3d.PrimitiveTopology;
import com.mojang.blaze3d.pipeline.BlendFunction;
import com.mojang.blaze3d.pipeline.ColorTargetState;
import com.mojang.blaze3d.pipeline.DepthStencilState;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.platform.CompareOp;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;

import fr.zalvilio.sanctuary26.anotherworld.AnotherWorldMod;

import net.minecraft.client.renderer.BindGroupLayouts;

public final class AnotherWorldRenderTypes {
    public static final RenderType RAINBOW_BLOCK = reflectiveType("rainbow_block", BlendFunction.ADDITIVE);
    public static final RenderType MIRROR_SURFACE = reflectiveType("mirror_surface", BlendFunction.TRANSLUCENT);

    private AnotherWorldRenderTypes() {
    }

    /**
     * The path names the pipeline location and both shaders, with the vertex and fragment shader
     * sharing one id. Prefixed with anotherworld_, it also names the render type.
     */
    private static RenderType reflectiveType(String path, BlendFunction blendFunction) {
        RenderPipeline pipeline = RenderPipeline.builder()
                .withLocation(AnotherWorldMod.id("pipeline/" + path))
                .withVertexShader(AnotherWorldMod.id("core/" + path))
                .withFragmentShader(AnotherWorldMod.id("core/" + path))
                .withBindGroupLayout(BindGroupLayouts.DYNAMIC_TRANSFORMS)
                .withBindGroupLayout(BindGroupLayouts.PROJECTION)
                .withBindGroupLayout(BindGroupLayouts.FOG)
                .withColorTargetState(new ColorTargetState(blendFunction))
                .withDepthStencilState(new DepthStencilState(CompareOp.GREATER_THAN_OR_EQUAL, false))
                .withCull(false)
                .withVertexBinding(0, DefaultVertexFormat.ENTITY)
                .withPrimitiveTopology(PrimitiveTopology.QUADS)
                .build();

        return RenderType.create("anotherworld_" + path, RenderSetup.builder(pipeline).createRenderSetup());
    }
}
