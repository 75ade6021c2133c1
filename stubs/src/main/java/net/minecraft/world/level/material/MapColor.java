// Stand-in for Minecraft 26.1.2's MapColor: a block's colour on maps.
package net.minecraft.world.level.material;

import net.minecraft.util.ARGB;

public final class MapColor {
    public static final MapColor NONE = new MapColor(0, 0);
    public static final MapColor METAL = new MapColor(6, 0xA7A7A7);
    public static final MapColor COLOR_PINK = new MapColor(20, 0xF27FA5);
    public static final MapColor COLOR_PURPLE = new MapColor(24, 0x7F3FB2);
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
