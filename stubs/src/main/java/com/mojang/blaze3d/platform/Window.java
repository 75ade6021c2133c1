// Stand-in for Minecraft 26.1.2's Window: a handle and a gui-scaled size; no GLFW window is made.
package com.mojang.blaze3d.platform;

public class Window {
    private final long handle;
    private int guiScaledWidth;
    private int guiScaledHeight;

    public Window(long handle, int guiScaledWidth, int guiScaledHeight) {
        this.handle = handle;
        this.guiScaledWidth = guiScaledWidth;
        this.guiScaledHeight = guiScaledHeight;
    }

    public long handle() {
        return handle;
    }

    public int getGuiScaledWidth() {
        return guiScaledWidth;
    }

    public int getGuiScaledHeight() {
        return guiScaledHeight;
    }
}
