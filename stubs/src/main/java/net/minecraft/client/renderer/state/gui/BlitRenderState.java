// Stand-in for Minecraft 26.1.2's BlitRenderState: one textured quad of the gui (its texture or sprite id is the texture setup's).
package net.minecraft.client.renderer.state.gui;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.client.gui.render.TextureSetup;

public record BlitRenderState(RenderPipeline pipeline, TextureSetup textureSetup, int x0, int y0, int x1, int y1,
        int color, ScreenRectangle scissorArea) implements GuiElementRenderState {
    @Override
    public void buildVertices(VertexConsumer consumer) {
    }

    @Override
    public ScreenRectangle bounds() {
        return new ScreenRectangle(x0, y0, x1 - x0, y1 - y0);
    }
}
