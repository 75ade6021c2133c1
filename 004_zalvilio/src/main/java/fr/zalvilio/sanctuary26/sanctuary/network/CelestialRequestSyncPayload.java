/*
 * Defines an empty payload under the id c2s/celestial_sync. Its codec writes no bytes and decodes
 * by building a new instance, so the packet's arrival alone is the message.
 */
package fr.zalvilio.sanctuary26.sanctuary.network;

import fr.zalvilio.sanctuary26.sanctuary.SanctuaryMod;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record CelestialRequestSyncPayload() implements CustomPacketPayload {
    public static final Type<CelestialRequestSyncPayload> ID = new Type<>(
            SanctuaryMod.id("c2s/celestial_sync")
    );

    /**
     * The encoder adds nothing to the buffer and the decoder reads nothing, so both sides agree on
     * an empty body.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, CelestialRequestSyncPayload> CODEC =
            CustomPacketPayload.codec(
                    (payload, buffer) -> {
                    },
                    buffer -> new CelestialRequestSyncPayload()
            );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return ID;
    }
}
