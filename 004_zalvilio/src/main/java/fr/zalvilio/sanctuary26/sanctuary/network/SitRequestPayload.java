/*
 * An empty sit request from client to server; the server handles it by calling
 * SanctuarySitting.request for the sending player.
 */
package fr.zalvilio.sanctuary26.sanctuary.network;

import fr.zalvilio.sanctuary26.sanctuary.SanctuaryMod;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record SitRequestPayload() implements CustomPacketPayload {
    public static final Type<SitRequestPayload> ID = new Type<>(SanctuaryMod.id("c2s/sit"));
    public static final StreamCodec<RegistryFriendlyByteBuf, SitRequestPayload> CODEC =
        CustomPacketPayload.codec(
            (payload, buffer) -> payload.write(buffer),
            SitRequestPayload::new
        );

    /**
     * Ignores the buffer, and write emits nothing, so both sides agree on an empty packet body.
     */
    private SitRequestPayload(RegistryFriendlyByteBuf buffer) {
        this();
    }

    private void write(RegistryFriendlyByteBuf buffer) {
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return ID;
    }
}
