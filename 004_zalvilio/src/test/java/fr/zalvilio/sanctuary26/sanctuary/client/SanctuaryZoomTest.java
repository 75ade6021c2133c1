/*
 * Tests the zoom key through its registered KeyMapping. Holding the key shows a message and makes
 * resolveFov return 30 whatever the base. Each wheel notch narrows it by 2, within 5 to 70, and
 * the wheel no longer moves the hotbar selection. Releasing the key gives the base back, and an
 * open screen suspends the zoom. Key state changes go through holdZoom, which ticks once. The
 * AfterEach step closes any screen, releases the key and drains shown messages, so each test
 * starts from no zoom.
 */
package fr.zalvilio.sanctuary26.sanctuary.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.zalvilio.sanctuary26.sanctuary.HostTest;

import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

@HostTest.Client
class SanctuaryZoomTest extends HostTest {
    /**
     * Finds the zoom mapping among the Fabric-registered mappings by its name, and throws if none
     * matches.
     */
    private static KeyMapping zoomKey() {
        return KeyMappingHelper.registered().stream()
                .filter(mapping -> mapping.getName().equals("key.sanctuary.zoom")).findFirst().orElseThrow();
    }

    private static void holdZoom(boolean down) {
        zoomKey().setDown(down);
        host.tick(1);
    }

    @AfterEach
    void release() {
        host.client().gui.setScreen(null);
        // Releases the key even when a test ended with it held, then drains shown messages so they
        // don't leak into the next test.
        holdZoom(false);
        host.shown();
    }

    @Test
    void holdingZoomKeyNarrowsFovAndWheelAdjustsIt() {
        holdZoom(true);
        assertTrue(host.shown().contains("message.sanctuary.zoom"));
        assertEquals(30.0f, SanctuaryZoom.resolveFov(70.0f));
        var inventory = host.client().player.getInventory();
        int selected = inventory.getSelectedSlot();
        // A scroll of +1 while zooming narrows 30 to 28 and leaves the selected hotbar slot
        // unchanged.
        host.client().mouseHandler.onScroll(host.client().getWindow().handle(), 0.0, 1.0);
        assertEquals(28.0f, SanctuaryZoom.resolveFov(70.0f));
        assertEquals(selected, inventory.getSelectedSlot());
        holdZoom(false);
        assertEquals(70.0f, SanctuaryZoom.resolveFov(70.0f));
        host.client().mouseHandler.onScroll(host.client().getWindow().handle(), 0.0, 1.0);
        // Once released, the same scroll moves the selection back one slot, wrapping mod 9: slot 0
        // becomes 8.
        assertEquals(Math.floorMod(selected - 1, 9), inventory.getSelectedSlot());
    }

    @Test
    void wheelStepsStayWithinLimitsAndNewPressRestarts() {
        holdZoom(true);
        // A fractional 0.3 still counts as one step, 30 to 28, and is reported as handled.
        assertTrue(SanctuaryZoom.handleMouseScroll(0.3));
        assertEquals(28.0f, SanctuaryZoom.resolveFov(70.0f));
        // -2.6 widens 28 to 34, three steps of 2.
        SanctuaryZoom.handleMouseScroll(-2.6);
        assertEquals(34.0f, SanctuaryZoom.resolveFov(70.0f));
        // A zero delta is not handled.
        assertFalse(SanctuaryZoom.handleMouseScroll(0.0));
        SanctuaryZoom.handleMouseScroll(100.0);
        // Large scrolls clamp at 5 and at 70; the upper limit stays 70 even when the base passed
        // in is 90.
        assertEquals(5.0f, SanctuaryZoom.resolveFov(70.0f));
        SanctuaryZoom.handleMouseScroll(-100.0);
        assertEquals(70.0f, SanctuaryZoom.resolveFov(90.0f));
        host.tick(1);
        // A tick keeps the adjusted value; only a new press restores 30.
        assertEquals(70.0f, SanctuaryZoom.resolveFov(90.0f));
        holdZoom(false);
        holdZoom(true);
        assertEquals(30.0f, SanctuaryZoom.resolveFov(90.0f));
    }

    @Test
    void openScreenSuspendsZoom() {
        holdZoom(true);
        host.client().gui.setScreen(new InventoryScreen(host.client().player));
        assertEquals(70.0f, SanctuaryZoom.resolveFov(70.0f));
        assertFalse(SanctuaryZoom.handleMouseScroll(1.0));
    }
}
