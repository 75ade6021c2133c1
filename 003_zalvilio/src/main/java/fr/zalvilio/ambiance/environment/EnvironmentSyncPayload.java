/*
 * Network message carrying the part of the environment state that clients see. from copies the
 * fields out of EnvironmentSavedData, and CODEC writes them in declaration order. The next
 * automatic event time is left out.
 */
package fr.zalvilio.ambiance.environment;

import fr.zalvilio.ambiance.AmbianceMod;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record EnvironmentSyncPayload(
        EnvironmentEvent event,
        long expiresAtEpochSecond,
        long seed,
        boolean automaticEnabled,
        boolean biomeEffectsEnabled
) implements CustomPacketPayload {
    public static final Type<EnvironmentSyncPayload> TYPE =
            new Type<>(AmbianceMod.id("environment_sync"));
    /**
     * The order of the pairs fixes the byte layout, so both sides must use this same codec.
     * VAR_LONG uses fewer bytes for small values, such as the 0 used for no expiry.
     */
    public static final StreamCodec<ByteBuf, EnvironmentSyncPayload> CODEC = StreamCodec.composite(
            EnvironmentEvent.STREAM_CODEC, EnvironmentSyncPayload::event,
            ByteBufCodecs.VAR_LONG, EnvironmentSyncPayload::expiresAtEpochSecond,
            ByteBufCodecs.VAR_LONG, EnvironmentSyncPayload::seed,
            ByteBufCodecs.BOOL, EnvironmentSyncPayload::automaticEnabled,
            ByteBufCodecs.BOOL, EnvironmentSyncPayload::biomeEffectsEnabled,
            EnvironmentSyncPayload::new
    );

    public static EnvironmentSyncPayload from(EnvironmentSavedData data) {
        return new EnvironmentSyncPayload(
                data.event(),
                data.expiresAtEpochSecond(),
                data.seed(),
                data.automaticEnabled(),
                data.biomeEffectsEnabled()
        );
    }

    /**
     * Returns the shared TYPE, which identifies the message by its channel id.
     */
    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
