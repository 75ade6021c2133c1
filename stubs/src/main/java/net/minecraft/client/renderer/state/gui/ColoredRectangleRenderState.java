// Stand-in for Minecraft 26.1.2's ColoredRectangleRenderState: one filled rectangle of the gui, in one colour, without a texture.
package net.minecraft.client.renderer.state.gui;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.client.gui.render.TextureSetup;

public record ColoredRectangleRenderState(int x0, int y0, int x1, int y1, int color) implements GuiElementRenderState {
    @Override
    public void buildVertices(VertexConsumer consumer) {
    }

    /** The stand-in draws nothing, so it keeps no pipeline. */
    @Override
    public RenderPipeline pipeline() {
        return null;
    }

    @Override
    public TextureSetup textureSetup() {
        return TextureSetup.noTexture();
    }

    @Override
    public ScreenRectangle scissorArea() {
        return null;
    }

    @Override
    public ScreenRectangle bounds() {
        return new ScreenRectangle(x0, y0, x1 - x0, y1 - y0);
    }
}
