// Stand-in for Minecraft 26.1.2's GuiGraphicsExtractor: the gui drawing calls; blits, fills and texts are submitted to the frame's render state, nothing is drawn.
package net.minecraft.client.gui;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import java.util.List;
import net.minecraft.client.gui.render.TextureSetup;
import net.minecraft.client.renderer.state.gui.BlitRenderState;
import net.minecraft.client.renderer.state.gui.ColoredRectangleRenderState;
import net.minecraft.client.renderer.state.gui.GuiRenderState;
import net.minecraft.client.renderer.state.gui.GuiTextRenderState;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import org.joml.Matrix3x2fStack;

public class GuiGraphicsExtractor {
    private final GuiRenderState guiRenderState;
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);
    private final int guiWidth;
    private final int guiHeight;

    public GuiGraphicsExtractor(GuiRenderState guiRenderState, int guiWidth, int guiHeight) {
        this.guiRenderState = guiRenderState;
        this.guiWidth = guiWidth;
        this.guiHeight = guiHeight;
    }

    public int guiWidth() {
        return guiWidth;
    }

    public int guiHeight() {
        return guiHeight;
    }

    public Matrix3x2fStack pose() {
        return pose;
    }

    /**
     * Unlike the real class, pose() is never applied here, so its transforms move no submitted
     * element.
     */
    public void fill(int x0, int y0, int x1, int y1, int color) {
        guiRenderState.addGuiElement(new ColoredRectangleRenderState(x0, y0, x1, y1, color));
    }

    /**
     * Draws nothing here; the real one draws a one-pixel border.
     */
    public void outline(int x, int y, int width, int height, int color) {
    }

    public void text(Font font, String text, int x, int y, int color) {
        guiRenderState.submitText(new GuiTextRenderState(text, x, y, color));
    }

    /**
     * The shadow flag is ignored; the real one draws a drop shadow when it is true.
     */
    public void text(Font font, String text, int x, int y, int color, boolean shadow) {
        text(font, text, x, y, color);
    }

    public void text(Font font, Component text, int x, int y, int color) {
        text(font, text.getString(), x, y, color);
    }

    public void text(Font font, Component text, int x, int y, int color, boolean shadow) {
        text(font, text, x, y, color);
    }

    public void centeredText(Font font, String text, int x, int y, int color) {
        text(font, text, x - font.width(text) / 2, y, color);
    }

    public void centeredText(Font font, Component text, int x, int y, int color) {
        centeredText(font, text.getString(), x, y, color);
    }

    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int width, int height,
            int textureWidth, int textureHeight) {
        blit(pipeline, texture, x, y, u, v, width, height, width, height, textureWidth, textureHeight, -1);
    }

    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int width, int height,
            int sourceWidth, int sourceHeight, int textureWidth, int textureHeight) {
        blit(pipeline, texture, x, y, u, v, width, height, sourceWidth, sourceHeight, textureWidth, textureHeight, -1);
    }

    /**
     * u, v and all sizes but width and height are ignored; the real one turns them into texture
     * coordinates.
     */
    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int width, int height,
            int sourceWidth, int sourceHeight, int textureWidth, int textureHeight, int color) {
        submitBlit(pipeline, texture, x, y, width, height, color);
    }

    /** Part of a sprite (u, v of its size) drawn at x, y. */
    public void blitSprite(RenderPipeline pipeline, Identifier sprite, int spriteWidth, int spriteHeight, int u, int v, int x, int y,
            int width, int height) {
        submitBlit(pipeline, sprite, x, y, width, height, -1);
    }

    public void blitSprite(RenderPipeline pipeline, Identifier sprite, int x, int y, int width, int height) {
        submitBlit(pipeline, sprite, x, y, width, height, -1);
    }

    /** Later elements are drawn over the earlier ones (the stand-in draws nothing). */
    public void nextStratum() {
    }

    /** A stack's count and bars over its icon (not drawn). */
    public void itemDecorations(Font font, ItemStack stack, int x, int y) {
    }

    /**
     * Submits nothing, unlike the real one, which draws the stack's model.
     */
    public void item(ItemStack stack, int x, int y) {
    }

    public void setTooltipForNextFrame(Font font, ItemStack stack, int mouseX, int mouseY) {
    }

    public void setTooltipForNextFrame(Font font, Component text, int mouseX, int mouseY) {
    }

    public void setComponentTooltipForNextFrame(Font font, List<Component> lines, int mouseX, int mouseY) {
    }

    /** The quad of a texture (or an atlas sprite, by its id) at x, y, in gui pixels. */
    private void submitBlit(RenderPipeline pipeline, Identifier texture, int x, int y, int width, int height, int color) {
        guiRenderState.addGuiElement(new BlitRenderState(pipeline, new TextureSetup(texture), x, y, x + width, y + height, color, null));
    }
}
