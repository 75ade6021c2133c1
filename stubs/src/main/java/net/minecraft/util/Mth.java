// Stand-in for Minecraft 26.1.2's Mth: math helpers.
package net.minecraft.util;

public final class Mth {
    private Mth() {
    }

    public static final float PI = (float) Math.PI;

    public static float sqrt(float value) {
        return (float) Math.sqrt(value);
    }

    /**
     * Math.sin and Math.cos give exact values here, while the game's Mth.sin and Mth.cos read a
     * precomputed sine table, so results can differ slightly.
     */
    public static double sin(double value) {
        return Math.sin(value);
    }

    public static double cos(double value) {
        return Math.cos(value);
    }

    public static int floor(double value) {
        return (int) Math.floor(value);
    }

    public static int ceil(double value) {
        return (int) Math.ceil(value);
    }

    public static int clamp(int value, int min, int max) {
        return Math.min(Math.max(value, min), max);
    }

    public static double clamp(double value, double min, double max) {
        return Math.min(Math.max(value, min), max);
    }

    public static float clamp(float value, float min, float max) {
        return Math.min(Math.max(value, min), max);
    }

    public static double lerp(double delta, double start, double end) {
        return start + delta * (end - start);
    }

    public static final float TWO_PI = (float) (Math.PI * 2.0D);

    public static float lerp(float delta, float start, float end) {
        return start + delta * (end - start);
    }

    public static float sin(float value) {
        return (float) Math.sin(value);
    }

    public static float cos(float value) {
        return (float) Math.cos(value);
    }

    /** 3x^2 - 2x^3 with x in 0..1: eases in and out. */
    public static double smoothstep(double value) {
        return value * value * (3.0D - 2.0D * value);
    }

    public static final float RAD_TO_DEG = 180.0F / PI;
    public static final float DEG_TO_RAD = PI / 180.0F;

    /** From min to max, both included. */
    public static int nextInt(RandomSource random, int min, int max) {
        return min >= max ? min : random.nextInt(max - min + 1) + min;
    }

    public static double atan2(double y, double x) {
        return Math.atan2(y, x);
    }

    /** The angle in degrees between -180 and 180. */
    public static float wrapDegrees(float degrees) {
        float wrapped = degrees % 360.0F;
        if (wrapped >= 180.0F) {
            wrapped -= 360.0F;
        }
        if (wrapped < -180.0F) {
            wrapped += 360.0F;
        }
        return wrapped;
    }

    /** Turns current toward target by at most step degrees, the short way round. */
    public static float approachDegrees(float current, float target, float step) {
        float difference = wrapDegrees(target - current);
        return current + clamp(difference, -step, step);
    }
}
