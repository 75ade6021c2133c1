// Stand-in for Minecraft 26.1.2's ScreenRectangle: a rectangle in gui pixels.
package net.minecraft.client.gui.navigation;

public record ScreenRectangle(int left, int top, int width, int height) {
    public int right() {
        return left + width;
    }

    public int bottom() {
        return top + height;
    }
}
