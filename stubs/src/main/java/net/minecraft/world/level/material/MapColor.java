// Stand-in for Minecraft 26.1.2's MapColor: a block's colour on maps.
package net.minecraft.world.level.material;

import net.minecraft.util.ARGB;

public final class MapColor {
    public static final MapColor NONE = new MapColor(0, 0);
    public static final MapColor SNOW = new MapColor(8, 0xFFFFFF);
    public static final MapColor METAL = new MapColor(6, 0xA7A7A7);
    public static final MapColor WOOD = new MapColor(13, 0x8F7748);
    public static final MapColor DIAMOND = new MapColor(31, 0x5CDBD5);
    public static final MapColor COLOR_GRAY = new MapColor(21, 0x4C4C4C);
    public static final MapColor COLOR_BLUE = new MapColor(25, 0x334CB2);
    public static final MapColor COLOR_GREEN = new MapColor(27, 0x667F33);
    public static final MapColor COLOR_RED = new MapColor(28, 0x993333);
    public static final MapColor COLOR_PINK = new MapColor(20, 0xF27FA5);
    public static final MapColor COLOR_PURPLE = new MapColor(24, 0x7F3FB2);
    public static final MapColor GOLD = new MapColor(30, 0xFAEE4D);
    public static final MapColor COLOR_BROWN = new MapColor(26, 0x664C33);
    public static final MapColor STONE = new MapColor(11, 0x707070);

    public final int id;
    public final int col;

    private MapColor(int id, int col) {
        this.id = id;
        this.col = col;
    }

    /** The opaque map pixel colour, the RGB scaled by the brightness; 0 for NONE. */
    public int calculateARGBColor(Brightness brightness) {
        if (this == NONE) {
            return 0;
        }
        int m = brightness.modifier;
        return ARGB.color(255, (col >> 16 & 0xFF) * m / 255, (col >> 8 & 0xFF) * m / 255, (col & 0xFF) * m / 255);
    }

    public enum Brightness {
        LOW(180), NORMAL(220), HIGH(255), LOWEST(135);

        public final int modifier;

        Brightness(int modifier) {
            this.modifier = modifier;
        }
    }
}
