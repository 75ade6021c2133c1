// Stand-in for Minecraft 26.1.2's RenderPipeline: a description that keeps what the builder was given.
package com.mojang.blaze3d.pipeline;

import com.mojang.blaze3d.PrimitiveTopology;
import com.mojang.blaze3d.vertex.VertexFormat;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.resources.Identifier;

public record RenderPipeline(Identifier location, Identifier vertexShader, Identifier fragmentShader,
        List<BindGroupLayout> bindGroupLayouts, ColorTargetState colorTargetState, DepthStencilState depthStencilState,
        boolean cull, VertexFormat vertexFormat, PrimitiveTopology topology) {

    public static Builder builder() {
        return new Builder();
    }

    public Identifier getLocation() {
        return location;
    }

    public static final class Builder {
        private Identifier location, vertexShader, fragmentShader;
        private final List<BindGroupLayout> layouts = new ArrayList<>();
        private ColorTargetState colorTargetState;
        private DepthStencilState depthStencilState;
        private boolean cull = true;
        private VertexFormat vertexFormat;
        private PrimitiveTopology topology = PrimitiveTopology.TRIANGLES;

        public Builder withLocation(Identifier location) { this.location = location; return this; }
        public Builder withVertexShader(Identifier shader) { this.vertexShader = shader; return this; }
        public Builder withFragmentShader(Identifier shader) { this.fragmentShader = shader; return this; }
        public Builder withBindGroupLayout(BindGroupLayout layout) { layouts.add(layout); return this; }
        public Builder withColorTargetState(ColorTargetState state) { this.colorTargetState = state; return this; }
        public Builder withDepthStencilState(DepthStencilState state) { this.depthStencilState = state; return this; }
        public Builder withCull(boolean cull) { this.cull = cull; return this; }
        public Builder withVertexBinding(int binding, VertexFormat format) { this.vertexFormat = format; return this; }
        public Builder withPrimitiveTopology(PrimitiveTopology topology) { this.topology = topology; return this; }

        /**
         * This stub checks nothing, so unset fields stay null; the game's build throws
         * IllegalStateException when, for one, the location is missing.
         */
        public RenderPipeline build() {
            return new RenderPipeline(location, vertexShader, fragmentShader, List.copyOf(layouts), colorTargetState,
                    depthStencilState, cull, vertexFormat, topology);
        }
    }
}
