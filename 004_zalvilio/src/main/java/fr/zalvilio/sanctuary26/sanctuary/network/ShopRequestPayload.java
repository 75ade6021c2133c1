/*
 * An empty message from client to server asking for shop state; its arrival makes the server call
 * ShopService.sync for the sender.
 */
package fr.zalvilio.sanctuary26.sanctuary.network;

import fr.zalvilio.sanctuary26.sanctuary.SanctuaryMod;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record ShopRequestPayload() implements CustomPacketPayload {
    public static final Type<ShopRequestPayload> ID = new Type<>(SanctuaryMod.id("c2s/shop_request"));
    /**
     * Encoding writes nothing and decoding ignores the buffer, so the packet body is empty.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ShopRequestPayload> CODEC = CustomPacketPayload.codec(
        (payload, buffer) -> {
        },
        buffer -> new ShopRequestPayload()
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return ID;
    }
}
