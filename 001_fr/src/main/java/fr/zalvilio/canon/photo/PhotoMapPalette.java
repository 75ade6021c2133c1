package fr.zalvilio.canon.photo;

import net.minecraft.util.ARGB;
import net.minecraft.world.level.material.MapColor;

/**
 * Turns a pixel into the nearest colour a map can show: a packed map colour, the colour id times
 * four plus the brightness, as a map's colour bytes hold it.
 */
public final class PhotoMapPalette {
    private static int[] packedIds;
    private static int[] colors;

    private PhotoMapPalette() {
    }

    /**
     * The packed colour whose shade is closest to the pixel (squared RGB distance; alpha is
     * ignored). The first of equal candidates wins, in the order of the colour ids.
     */
    public static byte nearestColor(int argb) {
        if (packedIds == null) {
            buildPalette();
        }
        int best = 0;
        long bestDistance = Long.MAX_VALUE;
        for (int index = 0; index < colors.length; index++) {
            long dr = ARGB.red(argb) - ARGB.red(colors[index]);
            long dg = ARGB.green(argb) - ARGB.green(colors[index]);
            long db = ARGB.blue(argb) - ARGB.blue(colors[index]);
            long distance = dr * dr + dg * dg + db * db;
            if (distance < bestDistance) {
                bestDistance = distance;
                best = packedIds[index];
            }
        }
        return (byte) best;
    }

    /** Every shade of every map colour but NONE (id 0), which maps draw as transparent. */
    private static void buildPalette() {
        int[] ids = new int[64 * 4];
        int[] shades = new int[64 * 4];
        int count = 0;
        for (int id = 1; id < 64; id++) {
            MapColor color = MapColor.byId(id);
            if (color == MapColor.NONE) {
                continue;
            }
            for (MapColor.Brightness brightness : MapColor.Brightness.values()) {
                ids[count] = color.getPackedId(brightness) & 0xFF;
                shades[count] = color.calculateARGBColor(brightness);
                count++;
            }
        }
        colors = java.util.Arrays.copyOf(shades, count);
        packedIds = java.util.Arrays.copyOf(ids, count);
    }
}
