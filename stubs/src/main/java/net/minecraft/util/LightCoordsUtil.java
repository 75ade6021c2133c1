// Stand-in for Minecraft 26.1.2's LightCoordsUtil: packed light, block light in bits 4-7 and sky light in bits 20-23.
package net.minecraft.util;

public final class LightCoordsUtil {
    private LightCoordsUtil() {
    }

    public static int pack(int block, int sky) {
        return block << 4 | sky << 20;
    }

    public static int block(int packed) {
        return packed >> 4 & 0xF;
    }

    public static int withBlock(int packed, int block) {
        return packed & ~0xF0 | block << 4;
    }
}
