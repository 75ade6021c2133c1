/*
 * Collects atlas points into parallel arrays and turns them into a GUI render element drawn with a
 * custom point-cloud shader pipeline. A caller gets a Builder from builder() with per-view values,
 * adds points with point(), then calls build(). The resulting state keeps the builder's arrays by
 * reference rather than copying them and reads only the first pointCount entries. buildVertices
 * emits one quad per point, packing per-point and per-view data into the ENTITY vertex attributes.
 * Positioning is left to the atlas_point_cloud shader.
 */
package fr.zalvilio.sanctuary26.sanctuary.client;

import com.mojang.blaze3d.PrimitiveTopology;
import com.mojang.blaze3d.pipeline.BlendFunction;
import com.mojang.blaze3d.pipeline.ColorTargetState;
import com.mojang.blaze3d.pipeline.DepthStencilState;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexConsumer;

import fr.zalvilio.sanctuary26.sanctuary.SanctuaryMod;

import java.util.Arrays;

import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.client.gui.render.TextureSetup;
import net.minecraft.client.renderer.BindGroupLayouts;
import net.minecraft.client.renderer.state.gui.GuiElementRenderState;

import org.joml.Matrix3x2fc;

final class SanctuaryAtlasPointCloudRenderState implements GuiElementRenderState {
    static final float WORLD_SCALE_PACK = 128.0F;
    static final float HEIGHT_RANGE_PACK = 48.0F;
    /**
     * Starting length of each per-point array; the Builder grows all five arrays together by half
     * when full.
     */
    private static final int INITIAL_POINT_CAPACITY = 16_384;
    /**
     * Built once and shared by every state, since builder() always selects this translucent
     * pipeline.
     */
    private static final RenderPipeline TRANSLUCENT_PIPELINE = pointCloudPipeline("atlas_point_cloud", BlendFunction.TRANSLUCENT);
    private static final TextureSetup TEXTURE_SETUP = TextureSetup.noTexture();

    private final float[] localXs;
    private final float[] localZs;
    private final float[] heightTs;
    private final float[] radii;
    private final int[] colors;
    private final int pointCount;
    private final int centerX;
    private final int centerY;
    private final int packedScale;
    private final int packedHeightRange;
    private final float sinYaw;
    private final float cosYaw;
    private final float normalizedPitch;
    private final RenderPipeline pipeline;
    private final ScreenRectangle scissorArea;
    private final ScreenRectangle bounds;

    /**
     * Uses the ENTITY vertex format so the extra UV and normal slots can carry point and view
     * data. Culling is off, and the topology is QUADS to match the four vertices per point.
     */
    private static RenderPipeline pointCloudPipeline(String name, BlendFunction blendFunction) {
        return RenderPipeline.builder()
                .withLocation(SanctuaryMod.id("pipeline/" + name))
                .withVertexShader(SanctuaryMod.id("core/atlas_point_cloud"))
                .withFragmentShader(SanctuaryMod.id("core/atlas_point_cloud"))
                .withBindGroupLayout(BindGroupLayouts.DYNAMIC_TRANSFORMS)
                .withBindGroupLayout(BindGroupLayouts.PROJECTION)
                .withColorTargetState(new ColorTargetState(blendFunction))
                .withDepthStencilState(DepthStencilState.DEFAULT)
                .withCull(false)
                .withVertexBinding(0, DefaultVertexFormat.ENTITY)
                .withPrimitiveTopology(PrimitiveTopology.QUADS)
                .build();
    }

    private SanctuaryAtlasPointCloudRenderState(Builder builder, ScreenRectangle scissorArea) {
        this.localXs = builder.localXs;
        this.localZs = builder.localZs;
        this.heightTs = builder.heightTs;
        this.radii = builder.radii;
        this.colors = builder.colors;
        this.pointCount = builder.pointCount;
        this.centerX = builder.centerX;
        this.centerY = builder.centerY;
        this.packedScale = builder.packedScale;
        this.packedHeightRange = builder.packedHeightRange;
        this.sinYaw = builder.sinYaw;
        this.cosYaw = builder.cosYaw;
        this.normalizedPitch = builder.normalizedPitch;
        this.pipeline = builder.pipeline;
        this.scissorArea = scissorArea;
        // Bounds and scissor area are the same rectangle, so the element is considered to cover
        // exactly the clipped region.
        this.bounds = scissorArea;
    }

    @Override
    public void buildVertices(VertexConsumer consumer) {
        // Each point becomes four corners at offsets of plus or minus its radius, in the order
        // (-r,-r), (-r,r), (r,r), (r,-r). The position is the same for all four, and only the UV0
        // offset differs.
        for (int index = 0; index < pointCount; index++) {
            float radius = radii[index];
            addVertex(consumer, index, -radius, -radius);
            addVertex(consumer, index, -radius, radius);
            addVertex(consumer, index, radius, radius);
            addVertex(consumer, index, radius, -radius);
        }
    }

    // Point and view data are packed into the entity vertex attributes for the point cloud shader.
    private void addVertex(VertexConsumer consumer, int index, float cornerX, float cornerY) {
        // Position carries localX, localZ and heightT. UV0 is the corner offset, UV1 the screen
        // center, and UV2 the packed scale and height range. The normal carries sinYaw, cosYaw and
        // pitch, repeated on every vertex.
        consumer.addVertex(localXs[index], localZs[index], heightTs[index])
                .setColor(colors[index])
                .setUv(cornerX, cornerY)
                .setUv1(centerX, centerY)
                .setUv2(packedScale, packedHeightRange)
                .setNormal(sinYaw, cosYaw, normalizedPitch);
    }

    @Override
    public RenderPipeline pipeline() {
        return pipeline;
    }

    @Override
    public TextureSetup textureSetup() {
        return TEXTURE_SETUP;
    }

    @Override
    public ScreenRectangle scissorArea() {
        return scissorArea;
    }

    @Override
    public ScreenRectangle bounds() {
        return bounds;
    }

    /**
     * Every builder uses TRANSLUCENT_PIPELINE. The view values are fixed here and shared by all
     * points of the cloud.
     */
    static Builder builder(
            int centerX,
            int centerY,
            int packedScale,
            int packedHeightRange,
            float sinYaw,
            float cosYaw,
            float normalizedPitch
    ) {
        return new Builder(
                TRANSLUCENT_PIPELINE,
                centerX,
                centerY,
                packedScale,
                packedHeightRange,
                sinYaw,
                cosYaw,
                normalizedPitch
        );
    }

    static final class Builder {
        private float[] localXs = new float[INITIAL_POINT_CAPACITY];
        private float[] localZs = new float[INITIAL_POINT_CAPACITY];
        private float[] heightTs = new float[INITIAL_POINT_CAPACITY];
        private float[] radii = new float[INITIAL_POINT_CAPACITY];
        private int[] colors = new int[INITIAL_POINT_CAPACITY];
        private int pointCount;
        private final RenderPipeline pipeline;
        private final int centerX;
        private final int centerY;
        private final int packedScale;
        private final int packedHeightRange;
        private final float sinYaw;
        private final float cosYaw;
        private final float normalizedPitch;

        private Builder(
                RenderPipeline pipeline,
                int centerX,
                int centerY,
                int packedScale,
                int packedHeightRange,
                float sinYaw,
                float cosYaw,
                float normalizedPitch
        ) {
            this.pipeline = pipeline;
            this.centerX = centerX;
            this.centerY = centerY;
            this.packedScale = packedScale;
            this.packedHeightRange = packedHeightRange;
            this.sinYaw = sinYaw;
            this.cosYaw = cosYaw;
            this.normalizedPitch = normalizedPitch;
        }

        void point(float localX, float localZ, float heightT, float radius, int color) {
            // The top byte of the ARGB color is alpha. A fully transparent point such as
            // 0x00FF0000 is dropped before it takes array space, while 0x80FF0000 is kept.
            if ((color >>> 24) == 0) {
                return;
            }
            ensureCapacity(pointCount + 1);
            localXs[pointCount] = localX;
            localZs[pointCount] = localZ;
            heightTs[pointCount] = heightT;
            // Radius is raised to at least 0.5, so a zero or negative radius still yields a quad
            // one unit wide.
            radii[pointCount] = Math.max(0.5F, radius);
            colors[pointCount] = color;
            pointCount++;
        }

        boolean isEmpty() {
            return pointCount == 0;
        }

        SanctuaryAtlasPointCloudRenderState build(Matrix3x2fc pose, ScreenRectangle scissorArea) {
            // The state takes pointCount at this moment; points added afterwards are not drawn by
            // this state.
            return new SanctuaryAtlasPointCloudRenderState(this, scissorArea);
        }

        private void ensureCapacity(int capacity) {
            if (capacity <= localXs.length) {
                return;
            }
            // Grows by half of the current length, or to the requested size if larger. For
            // example, a full 16384-entry array grows to 24576.
            int newCapacity = Math.max(capacity, localXs.length + (localXs.length >> 1));
            localXs = Arrays.copyOf(localXs, newCapacity);
            localZs = Arrays.copyOf(localZs, newCapacity);
            heightTs = Arrays.copyOf(heightTs, newCapacity);
            radii = Arrays.copyOf(radii, newCapacity);
            colors = Arrays.copyOf(colors, newCapacity);
        }
    }
}
