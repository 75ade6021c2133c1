/*
 * Carries one long, the server's date as an epoch day, written as a variable-length long under the
 * calendar_sync type id; the client rebuilds the date with LocalDate.ofEpochDay.
 */
package fr.zalvilio.realtime.network;

import fr.zalvilio.realtime.RealtimeMod;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** The server's real date, as a day count from 1970-01-01 (LocalDate.toEpochDay). */
public record CalendarSyncPayload(long epochDay) implements CustomPacketPayload
{
    public static final Type<CalendarSyncPayload> TYPE = new Type<>(RealtimeMod.id("calendar_sync"));
    /**
     * composite reads and writes the single field through the record accessor and its canonical
     * constructor.
     */
    public static final StreamCodec<ByteBuf, CalendarSyncPayload> CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_LONG,
            CalendarSyncPayload::epochDay,
            CalendarSyncPayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type()
    {
        return TYPE;
    }
}
