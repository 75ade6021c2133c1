package fr.zalvilio.canon;

import static org.junit.jupiter.api.Assertions.assertEquals;

import fr.zalvilio.canon.client.hud.CameraViewfinderLayout;
import fr.zalvilio.canon.item.PhotoStyle;
import fr.zalvilio.canon.photo.PhotoMapPalette;

import net.minecraft.world.level.material.MapColor;

import org.junit.jupiter.api.Test;

/** The palette, style and layout rules that photos rest on. */
class CanonRulesTest {
    @Test
    void aMapShadeIsItsOwnNearestColourAndOtherPixelsTakeTheClosestShade() {
        int red = MapColor.COLOR_RED.calculateARGBColor(MapColor.Brightness.HIGH);
        assertEquals(MapColor.COLOR_RED.getPackedId(MapColor.Brightness.HIGH), PhotoMapPalette.nearestColor(red));
        assertEquals(MapColor.COLOR_RED.getPackedId(MapColor.Brightness.HIGH), PhotoMapPalette.nearestColor(red + 0x010101));
        // Alpha is ignored, and a transparent-looking pixel still gets a drawn colour (never NONE, id 0).
        assertEquals(PhotoMapPalette.nearestColor(0xFF000000), PhotoMapPalette.nearestColor(0x00000000));
        assertEquals(true, (PhotoMapPalette.nearestColor(0) & 0xFF) >= 4);
    }

    @Test
    void stylesKeepAlphaAndMixTheChannels() {
        assertEquals(0x80123456, PhotoStyle.COLOR.applyFilter(0x80123456));
        // Luma of pure green: 0.587 * 255 = 150.
        assertEquals(0x40969696, PhotoStyle.BLACK_AND_WHITE.applyFilter(0x4000FF00));
        // Sepia of white is capped at 255 on red and green.
        assertEquals(0xFFFFFFEF, PhotoStyle.SEPIA.applyFilter(0xFFFFFFFF));
        assertEquals(0xFF000000, PhotoStyle.SEPIA.applyFilter(0xFF000000));
    }

    @Test
    void theViewfinderIsACentredSquareOfThreeQuartersOfTheShorterSide() {
        assertEquals(new CameraViewfinderLayout.Square(99, 34, 301, 236), CameraViewfinderLayout.forWindow(400, 270));
        assertEquals(new CameraViewfinderLayout.Square(0, 0, 1, 1), CameraViewfinderLayout.forWindow(1, 1));
    }
}
