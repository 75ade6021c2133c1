package fr.zalvilio.realtime.client;

import fr.zalvilio.realtime.MinecraftChronology;
import fr.zalvilio.realtime.network.CalendarSyncPayload;

import java.time.LocalDate;
import java.time.ZoneId;

/**
 * The date last sent by the server. Before the first payload and after a disconnect, the client's
 * own local date is shown.
 */
public final class ClientCalendarState
{
    private static LocalDate serverDate;

    private ClientCalendarState()
    {

    }

    public static void apply(CalendarSyncPayload payload)
    {
        serverDate = LocalDate.ofEpochDay(payload.epochDay());
    }

    public static void reset()
    {
        serverDate = null;
    }

    public static MinecraftChronology.Snapshot current()
    {
        return MinecraftChronology.of(serverDate == null ? LocalDate.now(ZoneId.systemDefault()) : serverDate);
    }
}
