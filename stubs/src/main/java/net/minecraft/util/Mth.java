// Stand-in for Minecraft 26.1.2's Mth: math helpers.
package net.minecraft.util;

public final class Mth {
    private Mth() {
    }

    public static final float PI = (float) Math.PI;

    public static float sqrt(float value) {
        return (float) Math.sqrt(value);
    }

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
}
