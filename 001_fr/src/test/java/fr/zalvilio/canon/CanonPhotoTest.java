/*
 * Client tests that drive the camera through real key presses and inspect the results. paintFrame
 * overwrites the main render target so a capture has known contents, photos collects the filled
 * maps in inventory slot order, and mapOf looks their data up in the overworld. The first test
 * follows a colour photo, the cooldown, a sepia roll in the off hand and the PNG copy; the second
 * checks when the viewfinder is drawn; the third checks a camera without film. host, player and
 * overworld are static fields from HostTest, so the third test counts the existing photos first
 * and removes every film itself.
 */
package fr.zalvilio.canon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.pipeline.RenderTarget;

import fr.zalvilio.canon.client.hud.CameraViewfinderLayout;
import fr.zalvilio.canon.item.FilmItem;
import fr.zalvilio.canon.item.PhotoStyle;
import fr.zalvilio.canon.photo.PhotoMapPalette;
import fr.zalvilio.canon.registry.CanonItems;
import fr.zalvilio.sanctuary26.sanctuary.HostTest;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.client.CameraType;
import net.minecraft.client.renderer.state.gui.ColoredRectangleRenderState;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.saveddata.maps.MapItemSavedData;

import org.junit.jupiter.api.Test;

/** Photos as a player takes them: the use key with a camera in hand and film in the inventory. */
@HostTest.Client
class CanonPhotoTest extends HostTest {
    /**
     * Opaque ARGB colours: RED fills the viewfinder square and BLUE everything around it.
     */
    static final int RED = 0xFFB02E26;
    static final int BLUE = 0xFF3C44AA;

    /** The frame the level was drawn into: the viewfinder's square red, the rest blue. */
    static CameraViewfinderLayout.Square paintFrame() {
        RenderTarget frame = host.client().getMainRenderTarget();
        // The frame size in pixels is passed as GUI units, which gives the same square only at a
        // GUI scale of one.
        CameraViewfinderLayout.Square square = CameraViewfinderLayout.forWindow(frame.width, frame.height);
        for (int y = 0; y < frame.height; y++) {
            for (int x = 0; x < frame.width; x++) {
                // right and bottom are exclusive, so the square is exactly right minus left pixels
                // wide.
                boolean inside = x >= square.left() && x < square.right() && y >= square.top() && y < square.bottom();
                frame.setPixel(x, y, inside ? RED : BLUE);
            }
        }
        return square;
    }

    static List<ItemStack> photos() {
        // Slots are walked from the first, so the list's order is the slot order, not the order in
        // which photos were taken.
        return Stream.iterate(0, slot -> slot + 1).limit(player.getInventory().getContainerSize())
                .map(player.getInventory()::getItem).filter(stack -> stack.is(Items.FILLED_MAP)).toList();
    }

    static MapItemSavedData mapOf(ItemStack photo) {
        // Assumes the player is in the overworld, since the photo's map data is stored in the
        // player's level.
        return overworld.getMapData(photo.get(DataComponents.MAP_ID));
    }

    @Test
    void theCameraTakesWhatTheViewfinderFramesAsALockedMapAndAPngCopy() throws Exception {
        CameraViewfinderLayout.Square square = paintFrame();
        // Holds for a 427x240 frame: side 240*3/4 = 180, left (427-180)/2 = 123, top (240-180)/2 =
        // 30, right 303, bottom 210.
        assertEquals(new CameraViewfinderLayout.Square(123, 30, 303, 210), square);
        assertTrue(HudElementRegistry.elements().containsKey(CanonMod.id("camera_viewfinder")));
        player.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(CanonItems.CAMERA));
        player.getInventory().add(FilmItem.createStack(CanonItems.FILM, PhotoStyle.COLOR, 2));

        host.key("use");
        // getFirst throws when no photo was made, which fails the test.
        ItemStack photo = photos().getFirst();
        MapItemSavedData map = mapOf(photo);
        assertTrue(map.locked);
        byte red = PhotoMapPalette.nearestColor(RED);
        // Every one of the map's bytes must be the red match, so no blue pixel from outside the
        // square reached the photo.
        for (byte color : map.colors) {
            assertEquals(red, color);
        }
        // Two colour rolls were given and one was used, so one is left.
        assertEquals(1, FilmItem.findFilm(player).getCount());

        // Within the camera's 10-tick cooldown the key takes nothing; afterwards a sepia roll in the off hand is used.
        host.key("use");
        assertEquals(1, photos().size());
        host.tick(10);
        // findFilm checks the off hand before the inventory, so this sepia roll is used even
        // though a colour roll is still in the inventory.
        player.setItemSlot(EquipmentSlot.OFFHAND, FilmItem.createStack(CanonItems.FILM, PhotoStyle.SEPIA, 1));
        host.key("use");
        assertEquals(2, photos().size());
        // The filter runs before the palette match: sepia of RED is computed first and then mapped
        // to its nearest map colour. The second photo is assumed to sit in a later slot than the
        // first.
        assertEquals(PhotoMapPalette.nearestColor(PhotoStyle.SEPIA.applyFilter(RED)), mapOf(photos().get(1)).colors[0]);
        // The only sepia roll is used up, leaving the off hand empty, while the colour roll stays
        // at one.
        assertTrue(player.getOffhandItem().isEmpty());
        assertEquals(1, FilmItem.findFilm(player).getCount());

        // Each photo also leaves the full-resolution crop, in its style, under screenshots/.
        Path screenshots = runDir.resolve("screenshots");
        BufferedImage png = null;
        // Polls up to 100 times, 50 ms apart (about five seconds), since the PNG may appear after
        // the map does.
        for (int wait = 0; wait < 100 && png == null; wait++) {
            png = Files.isDirectory(screenshots) ? firstPng(screenshots) : null;
            Thread.sleep(50);
        }
        assertNotNull(png);
        // The copy keeps the square's full 180 pixels instead of the map's 128.
        assertEquals(180, png.getWidth());
        int pixel = png.getRGB(90, 90);
        // Either photo's PNG may be listed first, so both the plain red and its sepia version are
        // accepted.
        assertTrue(pixel == RED || pixel == PhotoStyle.SEPIA.applyFilter(RED), Integer.toHexString(pixel));
    }

    /** The first Canon PNG once it is fully written (null while it is missing or still being written). */
    static BufferedImage firstPng(Path folder) {
        try (Stream<Path> files = Files.list(folder)) {
            // Files.list gives no order, so the first match may belong to either photo.
            Path file = files.filter(name -> name.toString().endsWith("-canon.png")).findFirst().orElse(null);
            return file == null || Files.size(file) == 0 ? null : ImageIO.read(file.toFile());
        } catch (IOException writing) {
            return null;
        }
    }

    @Test
    void theViewfinderIsDrawnInFirstPersonOnlyAsThePerspectiveKeyCyclesTheViews() {
        player.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(CanonItems.CAMERA));
        List<CameraType> views = new java.util.ArrayList<>();
        List<Boolean> framed = new java.util.ArrayList<>();
        // Each round records the view, then presses the key; four rounds cycle through three views
        // and back to the first.
        for (int press = 0; press < 4; press++) {
            host.tick(1);
            views.add(host.client().options.getCameraType());
            // The viewfinder counts as drawn when a GUI fill of exactly this colour is present.
            framed.add(host.client().gameRenderer.guiRenderState().elements().stream()
                    .anyMatch(element -> element instanceof ColoredRectangleRenderState fill && fill.color() == 0xD8E5DED2));
            host.key("togglePerspective");
        }
        assertEquals(List.of(CameraType.FIRST_PERSON, CameraType.THIRD_PERSON_BACK, CameraType.THIRD_PERSON_FRONT,
                CameraType.FIRST_PERSON), views);
        // Only the two first-person rounds draw the viewfinder.
        assertEquals(List.of(true, false, false, true), framed);
    }

    @Test
    void withoutFilmTheCameraOnlySaysSo() {
        int before = photos().size();
        player.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(CanonItems.CAMERA_COPPER));
        // The off hand and every film slot are cleared, so findFilm finds nothing.
        player.setItemSlot(EquipmentSlot.OFFHAND, ItemStack.EMPTY);
        for (int slot = 0; slot < player.getInventory().getContainerSize(); slot++) {
            if (player.getInventory().getItem(slot).is(CanonItems.FILM)) {
                player.getInventory().setItem(slot, ItemStack.EMPTY);
            }
        }
        host.key("use");
        // The server's no-film overlay message reached the client.
        assertTrue(host.shown().contains("message.canon.camera.no_film"));
        // No map was added.
        assertEquals(before, photos().size());
    }
}
