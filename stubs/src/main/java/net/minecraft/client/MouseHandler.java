// Stand-in for Minecraft 26.1.2's MouseHandler: whether the mouse is grabbed by the game; there is no real cursor.
package net.minecraft.client;

public class MouseHandler {
    private boolean grabbed;

    public void grabMouse() {
        grabbed = true;
    }

    public void releaseMouse() {
        grabbed = false;
    }

    public boolean isMouseGrabbed() {
        return grabbed;
    }

    /** A turn of the mouse wheel; the stand-in has no hotbar scrolling of its own. */
    public void onScroll(long window, double horizontal, double vertical) {
    }
}
