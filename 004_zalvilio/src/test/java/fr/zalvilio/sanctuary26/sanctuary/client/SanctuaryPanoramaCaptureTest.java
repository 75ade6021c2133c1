/*
 * Runs a panorama capture on the client and checks what lands in the newest folder under
 * captureRoot. That folder must hold a capture.json with the dimension, the player's x and a face
 * size of 1024, plus six 1024-wide colour PNGs and six 256-wide depth PNGs. The screenshots folder
 * must be gone once the work ends. A level-render hook writes a running frame number into pixel
 * (0, 0), so each face's corner shows which frame it came from. The main render target's width
 * must also be back to 427 afterwards.
 */
package fr.zalvilio.sanctuary26.sanctuary.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import fr.zalvilio.sanctuary26.sanctuary.HostTest;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderEvents;
import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.Test;

@HostTest.Client
class SanctuaryPanoramaCaptureTest extends HostTest {
    /**
     * Lists the capture root and returns the path that sorts last, which the test treats as the
     * newest capture; it throws if the folder is empty.
     */
    private static Path newestCapture() throws Exception {
        try (Stream<Path> captures = Files.list(SanctuaryPanoramaCapture.captureRoot(host.client()))) {
            return captures.max(Path::compareTo).orElseThrow();
        }
    }

    @Test
    void captureWritesTheRenderTargetsSixFacesAndTheirFarPlaneDepth() throws Exception {
        Minecraft client = host.client();
        // Each level frame paints its number into the render target's corner, as a drawn level would colour it.
        AtomicInteger frames = new AtomicInteger();
        LevelRenderEvents.BEFORE_TRANSLUCENT_TERRAIN.register(context ->
                client.getMainRenderTarget().setPixel(0, 0, 0xFF000000 | frames.incrementAndGet()));
        // Resets the counter so the capture's first level frame paints 1: face 0 expects
        // 0xFF000001, face 5 expects 0xFF000006.
        frames.set(0);
        SanctuaryPanoramaCapture.capture(client);
        String shown = host.shown();
        assertTrue(shown.contains("message.sanctuary.panorama.started"));
        assertTrue(shown.contains("message.sanctuary.panorama.saved["));
        Path capture = newestCapture();
        JsonObject metadata = JsonParser.parseString(Files.readString(capture.resolve("capture.json"))).getAsJsonObject();
        assertEquals("minecraft:overworld", metadata.get("dimension").getAsString());
        assertEquals(player.getX(), metadata.get("x").getAsDouble());
        assertEquals(1024, metadata.get("face_size").getAsInt());
        // The screenshots folder can still exist when capture returns, so this polls up to 200
        // times at 50 ms, about ten seconds, before asserting that it is gone.
        for (int wait = 0; wait < 200 && Files.exists(capture.resolve("screenshots")); wait++) {
            Thread.sleep(50L);
        }
        assertFalse(Files.exists(capture.resolve("screenshots")));
        for (int face = 0; face < 6; face++) {
            BufferedImage colours = ImageIO.read(capture.resolve("panorama_" + face + ".png").toFile());
            assertEquals(1024, colours.getWidth());
            // Face n carries frame n + 1, so each face was taken from its own frame, in face
            // order.
            assertEquals(0xFF000000 | (face + 1), colours.getRGB(0, 0));
            BufferedImage depth = ImageIO.read(capture.resolve("depth_" + face + ".png").toFile());
            assertEquals(256, depth.getWidth());
            // The hook paints only colour, so the centre depth pixel is expected to be opaque
            // black, the far-plane value named by the test.
            assertEquals(0xFF000000, depth.getRGB(128, 128));
        }
        // The main target is 427 wide again, so the 1024 face size used during the capture is not
        // left on it.
        assertEquals(427, client.getMainRenderTarget().width);
    }
}
