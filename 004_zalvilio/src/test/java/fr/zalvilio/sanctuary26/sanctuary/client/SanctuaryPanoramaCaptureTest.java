package fr.zalvilio.sanctuary26.sanctuary.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import fr.zalvilio.sanctuary26.sanctuary.HostTest;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.Test;

@HostTest.Client
class SanctuaryPanoramaCaptureTest extends HostTest {
    private static Path newestCapture() throws Exception {
        try (Stream<Path> captures = Files.list(SanctuaryPanoramaCapture.captureRoot(host.client()))) {
            return captures.max(Path::compareTo).orElseThrow();
        }
    }

    private static void depthPasses(int count) {
        for (int pass = 0; pass < count; pass++) {
            SanctuaryPanoramaCapture.captureDepthBeforeHud(host.client().getMainRenderTarget());
        }
    }

    @Test
    void captureWritesMetadataAndMovesVanillaFacesIntoItsFolder() throws Exception {
        Minecraft client = host.client();
        SanctuaryPanoramaCapture.capture(client);
        assertTrue(host.shown().contains("message.sanctuary.panorama.started"));
        Path capture = newestCapture();
        JsonObject metadata = JsonParser.parseString(Files.readString(capture.resolve("capture.json"))).getAsJsonObject();
        assertEquals("minecraft:overworld", metadata.get("dimension").getAsString());
        assertEquals(player.getX(), metadata.get("x").getAsDouble());
        assertEquals(1024, metadata.get("face_size").getAsInt());
        Path vanilla = Files.createDirectories(capture.resolve("screenshots"));
        for (int face = 0; face < 6; face++) {
            Files.writeString(vanilla.resolve("panorama_" + face + ".png"), "face " + face);
        }
        for (int wait = 0; wait < 200 && Files.exists(vanilla); wait++) {
            Thread.sleep(50L);
        }
        assertFalse(Files.exists(vanilla));
        assertEquals("face 5", Files.readString(capture.resolve("panorama_5.png")));
        depthPasses(6);
    }

    @Test
    void depthPassesClaimSixFacesAndOneCaptureRunsAtATime() throws Exception {
        SanctuaryPanoramaCapture.capture(host.client());
        Path first = newestCapture();
        Thread.sleep(5L);
        SanctuaryPanoramaCapture.capture(host.client());
        assertTrue(host.shown().contains("message.sanctuary.panorama.busy"));
        assertEquals(first, newestCapture());
        depthPasses(5);
        assertFalse(host.shown().contains("saved"));
        depthPasses(2);
        assertEquals(List.of(true), host.shown().lines().filter(line -> line.contains("panorama.saved"))
                .map(line -> line.contains("saved_without_depth")).toList());
        SanctuaryPanoramaCapture.capture(host.client());
        assertTrue(host.shown().contains("message.sanctuary.panorama.started"));
        depthPasses(6);
    }
}
