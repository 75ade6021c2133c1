/*
 * Checks three client atlas features. Over client ticks, a cache session builds a map snapshot and
 * then ends. The mouse wheel zooms the HUD overlay while the preview key is held and GLOBAL_ATLAS
 * is unlocked. The marker layer shows spawn, landmarks and provider markers only behind their
 * unlocks.
 */
package fr.zalvilio.sanctuary26.sanctuary.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.zalvilio.sanctuary26.sanctuary.HostTest;
import fr.zalvilio.sanctuary26.sanctuary.SanctuaryMod;
import fr.zalvilio.sanctuary26.sanctuary.api.atlas.SanctuaryAtlasLandmarks;
import fr.zalvilio.sanctuary26.sanctuary.api.atlas.SanctuaryAtlasMarker;
import fr.zalvilio.sanctuary26.sanctuary.api.atlas.SanctuaryAtlasMarkers;
import fr.zalvilio.sanctuary26.sanctuary.progression.SanctuaryProgressionService;
import fr.zalvilio.sanctuary26.sanctuary.progression.SanctuaryUnlock;

import java.nio.file.Files;
import java.util.List;

import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.event.client.player.ClientHotbarScrollEvents;
import net.minecraft.client.KeyMapping;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;

@HostTest.Client
class SanctuaryAtlasClientTest extends HostTest {
    /**
     * Calls the Fabric hotbar-scroll ALLOW event directly with a vertical amount. A false result
     * means a listener took the wheel, here for atlas zoom, instead of the hotbar.
     */
    private static boolean scrollAllowed(double amount) {
        return ClientHotbarScrollEvents.ALLOW.invoker().allowScroll(player.getInventory(), 0, 0, 0.0D, amount);
    }

    @Test
    void clientTicksBuildTheLazyMapUntilASnapshotWithPoints() {
        // The first tick opens a build session. The loop then waits up to 600 ticks for the
        // snapshot, after which the session is expected to be gone.
        host.tick(1);
        assertNotNull(SanctuaryAtlasMapCache.session(host.client()));
        for (int tick = 0; tick < 600 && SanctuaryAtlasMapCache.snapshot(host.client()) == null; tick++) {
            host.tick(1);
        }
        SanctuaryAtlasMapSnapshot snapshot = SanctuaryAtlasMapCache.snapshot(host.client());
        assertNotNull(snapshot);
        // The snapshot must hold at least one known chunk and both discovered and undiscovered
        // points.
        assertTrue(snapshot.knownChunkCount() >= 1);
        assertTrue(snapshot.points().stream().anyMatch(SanctuaryAtlasMapSnapshot.Point::discovered));
        assertTrue(snapshot.points().stream().anyMatch(point -> !point.discovered()));
        assertEquals(null, SanctuaryAtlasMapCache.session(host.client()));
    }

    @Test
    void wheelZoomsTheHudOnlyWhileThePreviewIsHeldWithTheAtlas() throws Exception {
        KeyMapping preview = KeyMappingHelper.registered().stream()
                .filter(key -> key.getName().equals("key.sanctuary.atlas_preview")).findFirst().orElseThrow();
        // Zoom is saved in options that persist between tests, so the checks are relative to the
        // value read here.
        float zoom = SanctuaryAtlasOptions.overlayZoom();
        // Without GLOBAL_ATLAS the wheel passes through to the hotbar, even with the preview held.
        SanctuaryProgressionService.setUnlock(player, SanctuaryUnlock.GLOBAL_ATLAS, false);
        preview.setDown(true);
        assertTrue(scrollAllowed(1.0D));

        SanctuaryProgressionService.setUnlock(player, SanctuaryUnlock.GLOBAL_ATLAS, true);
        assertFalse(scrollAllowed(1.0D));
        // One notch multiplies the zoom by 1.14 and writes overlayZoom to the config file in the
        // run directory.
        assertEquals(zoom * 1.14F, SanctuaryAtlasOptions.overlayZoom(), 0.001F);
        assertTrue(Files.readString(runDir.resolve("config/sanctuary-atlas.json")).contains("\"overlayZoom\""));
        // Forty more notches would give 1.14^41, about 215 times the start, so the zoom is held at
        // its 64 ceiling.
        for (int step = 0; step < 40; step++) {
            scrollAllowed(1.0D);
        }
        assertEquals(64.0F, SanctuaryAtlasOptions.overlayZoom());

        // With the preview released the wheel passes through and the zoom stays at 64.
        preview.setDown(false);
        assertTrue(scrollAllowed(-1.0D));
        assertEquals(64.0F, SanctuaryAtlasOptions.overlayZoom());
    }

    @Test
    void markerLayerShowsSpawnProgressionLandmarksAndProviderWaystonesBehindTheirUnlocks() {
        Identifier providerId = Identifier.fromNamespaceAndPath("iliketomoveit", "waystones");
        // Of the three provider markers, only the overworld waystone is expected to show later;
        // the nether entry and the camp entry are filtered out.
        SanctuaryAtlasMarkers.register(providerId, client -> List.of(
                new SanctuaryAtlasMarker("minecraft:overworld", 40, 50, 70, 0xFF00FF00, 5, "waystone", "Hub"),
                new SanctuaryAtlasMarker("minecraft:the_nether", 1, 1, 70, 0xFF00FF00, 5, "waystone"),
                new SanctuaryAtlasMarker("minecraft:overworld", 2, 2, 70, 0xFF00FF00, 5, "camp")));
        // A provider id can be registered only once; a second registration throws
        // IllegalStateException.
        assertThrows(IllegalStateException.class, () -> SanctuaryAtlasMarkers.register(providerId, client -> List.of()));
        // An external progression location and a manual home landmark are recorded, yet with both
        // marker unlocks off nothing at all is visible, not even spawn.
        SanctuaryProgressionService.recordExternalAt(server, player.getUUID(), SanctuaryMod.id("found_ruin"),
                Level.OVERWORLD, new BlockPos(-20, 64, 30), 5, "test");
        SanctuaryAtlasLandmarks.placeManual(player, "home", new BlockPos(100, 64, 100));
        SanctuaryProgressionService.setUnlock(player, SanctuaryUnlock.PERSONAL_ATLAS_MARKERS, false);
        SanctuaryProgressionService.setUnlock(player, SanctuaryUnlock.ADVANCED_ATLAS_MARKERS, false);
        assertEquals(List.of(), SanctuaryAtlasMarkerLayer.visibleMarkers(host.client()));

        SanctuaryProgressionService.setUnlock(player, SanctuaryUnlock.PERSONAL_ATLAS_MARKERS, true);
        SanctuaryProgressionService.setUnlock(player, SanctuaryUnlock.ADVANCED_ATLAS_MARKERS, true);
        List<String> kinds = kinds();
        // Spawn comes first, and the waystone stays hidden until WAYSTONES is unlocked.
        assertEquals("spawn", kinds.getFirst());
        assertTrue(kinds.containsAll(List.of("external", "home")));
        assertFalse(kinds.contains("waystone"));

        SanctuaryProgressionService.setUnlock(player, SanctuaryUnlock.WAYSTONES, true);
        List<SanctuaryAtlasMarkerLayer.Marker> markers = SanctuaryAtlasMarkerLayer.visibleMarkers(host.client());
        // Unlocking WAYSTONES adds exactly one marker, appended last with its provider label Hub.
        assertEquals(kinds.size() + 1, markers.size());
        assertEquals("waystone", markers.getLast().kind());
        assertEquals("Hub", markers.getLast().label().getString());
        // The home placed at block x 100 is drawn at the block centre, 100.5.
        assertEquals(100.5F, markers.get(kinds.indexOf("home")).x());
    }

    private static List<String> kinds() {
        return SanctuaryAtlasMarkerLayer.visibleMarkers(host.client()).stream().map(SanctuaryAtlasMarkerLayer.Marker::kind).toList();
    }
}
