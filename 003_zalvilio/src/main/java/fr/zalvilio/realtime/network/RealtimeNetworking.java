/*
 * Keeps clients' calendar date in step with the server's real date. It registers the clientbound
 * payload type and sends each joining player the date in `RealtimeMod.zoneId()`. Callers push
 * updates either unconditionally (`broadcastNow`) or only when the local date differs from the
 * last broadcast (`broadcastIfDateChanged`). Both paths go through `broadcast`, which records the
 * date and sends it to every online player.
 */
package fr.zalvilio.realtime.network;

import fr.zalvilio.realtime.RealtimeMod;

import java.time.LocalDate;
import java.time.ZoneId;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public final class RealtimeNetworking
{
    /**
     * Starts as null, so the first `broadcastIfDateChanged` call always broadcasts. A join-time
     * send does not update it.
     */
    private static LocalDate lastBroadcastDate;
    private static boolean registered;

    private RealtimeNetworking()
    {

    }

    public static void register()
    {
        if (registered)
        {
            return;
        }
        registered = true;

        PayloadTypeRegistry.clientboundPlay().register(
                CalendarSyncPayload.TYPE,
                CalendarSyncPayload.CODEC
        );

        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) ->
                send(handler.player, LocalDate.now(RealtimeMod.zoneId()))
        );
    }

    public static void broadcastIfDateChanged(MinecraftServer server, ZoneId zone)
    {
        LocalDate today = LocalDate.now(zone);
        // Compares against the last date from either broadcast path. Example: if `broadcastNow`
        // ran earlier on the same local day, this returns without sending.
        if (today.equals(lastBroadcastDate))
        {
            return;
        }
        broadcast(server, today);
    }

    public static void broadcastNow(MinecraftServer server, ZoneId zone)
    {
        broadcast(server, LocalDate.now(zone));
    }

    private static void broadcast(MinecraftServer server, LocalDate date)
    {
        lastBroadcastDate = date;
        for (ServerPlayer player : server.getPlayerList().getPlayers())
        {
            send(player, date);
        }
    }

    private static void send(ServerPlayer player, LocalDate date)
    {
        // Players whose client cannot receive this payload type are skipped silently instead of
        // being sent a packet.
        if (ServerPlayNetworking.canSend(player, CalendarSyncPayload.TYPE))
        {
            // The date travels as a day count from 1970-01-01; for example, 1970-01-02 is sent as
            // 1.
            ServerPlayNetworking.send(player, new CalendarSyncPayload(date.toEpochDay()));
        }
    }
}
