/*
 * Runs the /ambiance calendar and realtime commands on the shared host, whose command call returns
 * the reply as a translation key with its arguments, and checks them against MinecraftChronology,
 * the overworld clock rate and config/sanctuary-realtime.json. The realtime toggle, the UTC offset
 * and the player's permission level are each set back before their test ends, since the server
 * carries on to the next test.
 */
package fr.zalvilio.realtime;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;

import fr.zalvilio.sanctuary26.sanctuary.HostTest;

import java.nio.file.Files;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZoneOffset;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.clock.WorldClocks;

import org.junit.jupiter.api.Test;

class RealtimeTest extends HostTest {
    /**
     * The overworld world clock's rate as the server's clock manager holds it; disabling realtime
     * sets it to 1.0.
     */
    private static float clockRate() {
        return server.clockManager().getRate(server.registryAccess().lookupOrThrow(Registries.WORLD_CLOCK)
                .getOrThrow(WorldClocks.OVERWORLD));
    }

    @Test
    void calendarAndStatusAnswerFromTheRealDate() {
        LocalDate today = LocalDate.now(ZoneId.systemDefault());
        MinecraftChronology.Snapshot date = MinecraftChronology.of(today);
        // The last argument, 2009-05-17, is EPOCH: the day before it falls in year -1.
        assertEquals("command.ambiance.calendar[" + date.year() + ", " + date.month().translationKey() + ", "
                + date.dayOfMonth() + ", " + date.dayOfYear() + ", " + today + ", 2009-05-17]", host.command("/ambiance calendar"));
        String status = host.command("/ambiance realtime");
        assertTrue(status.startsWith("command.ambiance.realtime.status[command.ambiance.realtime.state.enabled, SYSTEM ("), status);
        assertTrue(status.contains("command.ambiance.realtime.solar["), status);
    }

    @Test
    void realtimeClockRunsAtTheSunsPaceUntilDisabled() throws Exception {
        // One Minecraft half day over the real daylight or night of Paris: a day of 8 to 16 hours.
        assertTrue(clockRate() > 0.0083F && clockRate() < 0.021F, "rate " + clockRate());
        // World day 0, or the night before it when the world starts before sunrise.
        long day = overworld.getDayTime();
        // Day time runs from -12 000, the night before day 0, up to the end of day 0.
        assertTrue(day >= -12_000 && day < 24_000, "day time " + day);

        assertEquals("command.ambiance.realtime.disabled", host.command("/ambiance realtime disable"));
        assertEquals(1.0F, clockRate());
        assertEquals("command.ambiance.realtime.already_disabled", host.command("/ambiance realtime disable"));
        assertTrue(Files.readString(runDir.resolve("config/sanctuary-realtime.json")).contains("\"enabled\": false"));
        host.command("/ambiance realtime enable");
        assertTrue(clockRate() < 0.021F);
    }

    @Test
    void utcOffsetIsNormalisedSavedAndRefusedWhenInvalid() throws Exception {
        // utc+2 is accepted, shown as UTC+02:00 and saved as +02:00.
        assertEquals("command.ambiance.realtime.utc.changed[UTC+02:00]", host.command("/ambiance realtime utc utc+2"));
        assertEquals(ZoneOffset.ofHours(2), RealtimeMod.zoneId());
        assertEquals("+02:00", JsonParser.parseString(Files.readString(runDir.resolve("config/sanctuary-realtime.json")))
                .getAsJsonObject().get("utc").getAsString());
        assertEquals("command.ambiance.realtime.utc.invalid[+25]", host.command("/ambiance realtime utc +25"));
        assertEquals("command.ambiance.realtime.utc.current[UTC+02:00]", host.command("/ambiance realtime utc"));
        assertEquals("command.ambiance.realtime.utc.changed[UTC]", host.command("/ambiance realtime utc GMT"));
        // Resets to the system zone so the offset does not leak into later tests.
        host.command("/ambiance realtime utc system");
    }

    @Test
    void onlyGamemastersChangeTheClock() {
        // At level 0 the changing subcommands are unknown to the player while status still
        // answers; level 4 is restored even if an assertion fails.
        server.getPlayerList().op(player, 0);
        try {
            assertTrue(host.command("/ambiance realtime disable").startsWith("Unknown or incomplete command"));
            assertTrue(host.command("/ambiance realtime status").startsWith("command.ambiance.realtime.status"));
        } finally {
            server.getPlayerList().op(player, 4);
        }
    }

    @Test
    void minecraftianYearsStartOnTheEpochsAnniversary() {
        MinecraftChronology.Snapshot epoch = MinecraftChronology.of(MinecraftChronology.EPOCH);
        assertEquals(new MinecraftChronology.Snapshot(0, new MinecraftChronology.Month(0), 1, 1, MinecraftChronology.EPOCH, 0),
                epoch);
        // Worked number: year 16 began 2025-05-17 and its last month 2026-04-17, so 2026-05-16 is
        // day 30 of month 12 and day 365 of the year.
        MinecraftChronology.Snapshot lastDay = MinecraftChronology.of(LocalDate.of(2026, 5, 16));
        assertEquals(16, lastDay.year());
        assertEquals("calendar.realtime.month.12", lastDay.month().translationKey());
        assertEquals(30, lastDay.dayOfMonth());
        assertEquals(365, lastDay.dayOfYear());
        MinecraftChronology.Snapshot monthStart = MinecraftChronology.of(LocalDate.of(2026, 6, 17));
        assertEquals(1, monthStart.month().index());
        assertEquals(1, monthStart.dayOfMonth());
        // 2026-05-17 to 2026-06-16 is 31 days, so 2026-06-17 is day 32 and opens month index 1.
        assertEquals(32, monthStart.dayOfYear());
        assertEquals(-1, MinecraftChronology.of(LocalDate.of(2009, 5, 16)).year());
    }
}
