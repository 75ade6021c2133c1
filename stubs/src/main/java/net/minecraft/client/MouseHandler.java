// Stand-in for Minecraft 26.1.2's MouseHandler: the game grabs the mouse; there is no real cursor.
package net.minecraft.client;

public class MouseHandler {
    public void grabMouse() {
    }

    /** A turn of the mouse wheel; the stand-in has no hotbar scrolling of its own. */
    public void onScroll(long window, double horizontal, double vertical) {
    }
}
