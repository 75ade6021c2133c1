/*
 * A client-to-server request that carries no data: its arrival is the entire message.
 */
package fr.zalvilio.sanctuary26.onlyfun.network;

import fr.zalvilio.sanctuary26.onlyfun.OnlyFunMod;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record ShitActionRequestPayload() implements CustomPacketPayload {
    /**
     * Identified by the mod namespace with the path c2s/shit_action.
     */
    public static final Type<ShitActionRequestPayload> ID = new Type<>(OnlyFunMod.id("c2s/shit_action"));
    /**
     * The encoder writes nothing and the decoder reads nothing, building a fresh empty record, so
     * the packet body is empty.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ShitActionRequestPayload> CODEC = CustomPacketPayload.codec(
            (payload, buffer) -> {},
            buffer -> new ShitActionRequestPayload()
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return ID;
    }
}
