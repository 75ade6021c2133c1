// Stand-in for Minecraft 26.1.2's ARGB: packed 32-bit color helpers.
package net.minecraft.util;

import org.joml.Vector4f;

public final class ARGB {
    private ARGB() {
    }

    public static int alpha(int color) {
        return color >>> 24;
    }

    public static int red(int color) {
        return color >> 16 & 0xFF;
    }

    public static int green(int color) {
        return color >> 8 & 0xFF;
    }

    public static int blue(int color) {
        return color & 0xFF;
    }

    /** The colour with alpha 255. */
    public static int opaque(int color) {
        return color | 0xFF000000;
    }

    public static int color(int alpha, int red, int green, int blue) {
        return (alpha & 0xFF) << 24 | (red & 0xFF) << 16 | (green & 0xFF) << 8 | blue & 0xFF;
    }

    /** The colour's channels as 0..1 (red, green, blue, alpha). */
    public static Vector4f vector4fFromARGB32(int color) {
        return new Vector4f((color >> 16 & 0xFF) / 255.0F, (color >> 8 & 0xFF) / 255.0F, (color & 0xFF) / 255.0F,
                (color >>> 24) / 255.0F);
    }

    /** White with the alpha given as 0..1. */
    public static int white(float alpha) {
        return color((int) Math.floor(alpha * 255.0F), 255, 255, 255);
    }
}
