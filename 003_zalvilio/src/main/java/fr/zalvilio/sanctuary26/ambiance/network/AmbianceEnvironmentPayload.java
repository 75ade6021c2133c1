/*
 * Carries an environment snapshot to clients as the world day plus the enum ordinals of weather,
 * cloud cover and lunar night. from flattens a snapshot into these numbers, and snapshot rebuilds
 * one, replacing unknown ordinals with fixed defaults. The codec writes the day as a var-long and
 * each ordinal as a var-int, in component order.
 */
package fr.zalvilio.sanctuary26.ambiance.network;

import fr.zalvilio.sanctuary26.ambiance.AmbianceMod;
import fr.zalvilio.sanctuary26.ambiance.environment.AmbianceCloudCover;
import fr.zalvilio.sanctuary26.ambiance.environment.AmbianceDailyWeather;
import fr.zalvilio.sanctuary26.ambiance.environment.AmbianceEnvironmentSnapshot;
import fr.zalvilio.sanctuary26.ambiance.environment.AmbianceLunarNight;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record AmbianceEnvironmentPayload(
        long worldDay,
        int weather,
        int cloudCover,
        int lunarNight
) implements CustomPacketPayload {
    public static final Type<AmbianceEnvironmentPayload> TYPE = new Type<>(AmbianceMod.id("environment_sync"));
    public static final StreamCodec<ByteBuf, AmbianceEnvironmentPayload> CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_LONG,
            AmbianceEnvironmentPayload::worldDay,
            ByteBufCodecs.VAR_INT,
            AmbianceEnvironmentPayload::weather,
            ByteBufCodecs.VAR_INT,
            AmbianceEnvironmentPayload::cloudCover,
            ByteBufCodecs.VAR_INT,
            AmbianceEnvironmentPayload::lunarNight,
            AmbianceEnvironmentPayload::new
    );

    public static AmbianceEnvironmentPayload from(AmbianceEnvironmentSnapshot snapshot) {
        // Ordinals tie the wire values to enum declaration order, so reordering constants changes
        // what a sent number means.
        return new AmbianceEnvironmentPayload(
                snapshot.worldDay(),
                snapshot.weather().ordinal(),
                snapshot.cloudCover().ordinal(),
                snapshot.lunarNight().ordinal()
        );
    }

    public AmbianceEnvironmentSnapshot snapshot() {
        return new AmbianceEnvironmentSnapshot(
                this.worldDay,
                value(AmbianceDailyWeather.values(), this.weather, AmbianceDailyWeather.CLEARINGS),
                value(AmbianceCloudCover.values(), this.cloudCover, AmbianceCloudCover.FEW),
                value(AmbianceLunarNight.values(), this.lunarNight, AmbianceLunarNight.NONE)
        );
    }

    /**
     * Bounds-checked lookup. AmbianceLunarNight has three constants, so index 2 gives BLOOD, while
     * 3 or -1 gives the fallback NONE.
     */
    private static <T> T value(T[] values, int index, T fallback) {
        return index >= 0 && index < values.length ? values[index] : fallback;
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
