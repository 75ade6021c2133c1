/*
 * An empty client-to-server signal. It has no fields, so write sends nothing and the decoding
 * constructor reads nothing. Only its type ID tells it apart from other payloads.
 */
package fr.zalvilio.sanctuary26.sanctuary.network;

import fr.zalvilio.sanctuary26.sanctuary.SanctuaryMod;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record BlackMarketInteractPayload() implements CustomPacketPayload {
    public static final Type<BlackMarketInteractPayload> ID = new Type<>(SanctuaryMod.id("c2s/black_market_interact"));
    public static final StreamCodec<RegistryFriendlyByteBuf, BlackMarketInteractPayload> CODEC = CustomPacketPayload.codec(
            (payload, buffer) -> payload.write(buffer),
            buffer -> new BlackMarketInteractPayload(buffer)
    );

    private BlackMarketInteractPayload(RegistryFriendlyByteBuf buffer) {
        this();
    }

    private void write(RegistryFriendlyByteBuf buffer) {
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return ID;
    }
}
