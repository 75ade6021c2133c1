// Stand-in for Minecraft 26.1.2's GuiTextRenderState: one line of text the gui draws at x, y.
package net.minecraft.client.renderer.state.gui;

public record GuiTextRenderState(String text, int x, int y, int color) {
}
