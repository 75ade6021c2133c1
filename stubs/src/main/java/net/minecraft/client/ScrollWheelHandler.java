// Stand-in for Minecraft 26.1.2's ScrollWheelHandler: adds up wheel movement into whole steps.
package net.minecraft.client;

import org.joml.Vector2i;

public class ScrollWheelHandler {
    private double accumulatedScrollX;
    private double accumulatedScrollY;

    /** Whole steps scrolled so far (the fractions are kept for the next call); a change of direction restarts. */
    public Vector2i onMouseScroll(double scrollX, double scrollY) {
        if (accumulatedScrollX != 0.0 && Math.signum(scrollX) != Math.signum(accumulatedScrollX)) {
            accumulatedScrollX = 0.0;
        }
        if (accumulatedScrollY != 0.0 && Math.signum(scrollY) != Math.signum(accumulatedScrollY)) {
            accumulatedScrollY = 0.0;
        }
        accumulatedScrollX += scrollX;
        accumulatedScrollY += scrollY;
        int stepsX = (int) accumulatedScrollX;
        int stepsY = (int) accumulatedScrollY;
        accumulatedScrollX -= stepsX;
        accumulatedScrollY -= stepsY;
        return new Vector2i(stepsX, stepsY);
    }

    /** Scrolling up (positive) moves the selection left, wrapping over count slots. */
    public static int getNextScrollWheelSelection(double amount, int selected, int count) {
        int step = (int) Math.signum(amount);
        return Math.floorMod(selected - step, count);
    }
}
