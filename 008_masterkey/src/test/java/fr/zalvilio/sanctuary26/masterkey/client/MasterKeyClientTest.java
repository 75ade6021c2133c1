/*
 * Runs the host as a client and checks the panorama tool: with the two smoke properties set, the
 * first tick sends the terrain commands, the capture runs a hundred ticks later, and afterwards
 * the /masterkey panorama commands are answered on the client instead of as unsupported.
 */
package fr.zalvilio.sanctuary26.masterkey.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.zalvilio.sanctuary26.sanctuary.HostTest;

import org.junit.jupiter.api.Test;

@HostTest.Client
class MasterKeyClientTest extends HostTest {
    @Test
    void theSmokeCaptureWaitsForItsTerrainThenThePanoramaToolRunsOnTheClient() {
        System.setProperty("masterkey.panorama.smokeCapture", "true");
        System.setProperty("masterkey.panorama.smokePrepareTerrain", "true");
        host.tick(1);
        // The stand-in registers no vanilla commands: the terrain commands reach the server and are refused there.
        assertEquals("Unknown or incomplete command: tp @s 0 100 0\nUnknown or incomplete command: fill -8 95 -8 8 99 8 stone",
                host.shown());
        // The hundred ticks after the terrain commands show nothing; the capture's messages only
        // come on the tick after.
        host.tick(100);
        // shown() returns only what appeared since it was last read, so an empty string means
        // nothing was shown during the wait.
        assertEquals("", host.shown());
        host.tick(1);
        String smoke = host.shown();
        assertTrue(smoke.startsWith("message.sanctuary.panorama.started[") && smoke.contains("\nmessage.sanctuary.panorama.saved["));

        String capture = host.command("/masterkey panorama capture");
        assertTrue(capture.startsWith("message.sanctuary.panorama.started[") && capture.contains("\nmessage.sanctuary.panorama.saved[")
                && capture.endsWith("\ncommand.masterkey.panorama.capture.requested"));
        assertTrue(host.command("/masterkey panorama folder").endsWith("sanctuary-panorama]\ncommand.masterkey.panorama.folder.requested"));
    }
}
