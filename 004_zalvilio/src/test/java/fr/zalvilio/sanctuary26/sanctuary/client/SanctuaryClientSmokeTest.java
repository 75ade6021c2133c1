/*
 * Captures standard error so the client's start-up line can be checked in the log, and drives the
 * inventory smoke screen through system properties.
 */
package fr.zalvilio.sanctuary26.sanctuary.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.zalvilio.sanctuary26.sanctuary.HostTest;
import fr.zalvilio.sanctuary26.sanctuary.progression.SanctuaryProgressionService;
import fr.zalvilio.sanctuary26.sanctuary.progression.SanctuaryStat;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;

import net.minecraft.client.gui.screens.inventory.InventoryScreen;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.BeforeAllCallback;
import org.junit.jupiter.api.extension.RegisterExtension;

@HostTest.Client
class SanctuaryClientSmokeTest extends HostTest {
    /**
     * Holds every byte written to standard error through the write(byte[], int, int) override
     * since the capture began.
     */
    private static final ByteArrayOutputStream log = new ByteArrayOutputStream();

    @RegisterExtension
    static final BeforeAllCallback captureLog = context -> {
        PrintStream err = System.err;
        System.setErr(new PrintStream(OutputStream.nullOutputStream(), true) {
            @Override
            public void write(byte[] bytes, int offset, int length) {
                log.write(bytes, offset, length);
                err.write(bytes, offset, length);
            }
        });
    };

    @Test
    void clientStartLogsItsReadyLine() {
        assertTrue(log.toString().contains("[Sanctuary] Atlas ready on M; Mouse 5 controls the HUD preview."), log::toString);
    }

    @Test
    void inventorySmokeScreenRequestsItsRowsOnceThenOpensTheInventory() {
        // INVENTORY rank 0 with a smoke row count of 3 means the client has to ask for more rows.
        // The first shown() call is read before the tick, so the next call holds what that tick
        // showed.
        SanctuaryProgressionService.setStatRank(player, SanctuaryStat.INVENTORY, 0);
        System.setProperty("sanctuary.inventory.smokeScreen", "true");
        System.setProperty("sanctuary.inventory.smokeRows", "3");
        host.shown();
        host.tick(1);
        String requested = host.shown();
        assertTrue(requested.contains("masterkey progression stat set @s inventory 2"), requested);
        // Three more ticks show nothing, so the request goes out once, and no screen opens while
        // the rank is too low.
        host.tick(3);
        assertEquals("", host.shown());
        assertNull(host.screen());
        // With rank 2 set, the next tick opens the inventory screen. Closing it and ticking again
        // shows the smoke screen does not reopen it.
        SanctuaryProgressionService.setStatRank(player, SanctuaryStat.INVENTORY, 2);
        host.tick(1);
        assertInstanceOf(InventoryScreen.class, host.screen());
        host.client().gui.setScreen(null);
        host.tick(1);
        assertNull(host.screen());
    }
}
