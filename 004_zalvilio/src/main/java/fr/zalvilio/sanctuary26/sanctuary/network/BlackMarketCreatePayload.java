/*
 * A client-to-server request to create a black market listing. It carries a block position,
 * listing id, quantity, price and currency. write encodes these in field order and the buffer
 * constructor decodes them in the same order.
 */
package fr.zalvilio.sanctuary26.sanctuary.network;

import fr.zalvilio.sanctuary26.sanctuary.SanctuaryMod;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record BlackMarketCreatePayload(
        BlockPos pos,
        String listingId,
        int quantity,
        int price,
        String currency
) implements CustomPacketPayload {
    public static final Type<BlackMarketCreatePayload> ID = new Type<>(SanctuaryMod.id("c2s/black_market_create"));
    public static final StreamCodec<RegistryFriendlyByteBuf, BlackMarketCreatePayload> CODEC = CustomPacketPayload.codec(
            (payload, buffer) -> payload.write(buffer),
            BlackMarketCreatePayload::new
    );

    private BlackMarketCreatePayload(RegistryFriendlyByteBuf buffer) {
        // Decode order must match write exactly. The string caps of 64 and 16 must also match
        // those used in write.
        this(buffer.readBlockPos(), buffer.readUtf(64), buffer.readVarInt(), buffer.readVarInt(), buffer.readUtf(16));
    }

    private void write(RegistryFriendlyByteBuf buffer) {
        buffer.writeBlockPos(this.pos);
        // A null listing id is sent as an empty string, so the receiver gets "" rather than null.
        buffer.writeUtf(this.listingId == null ? "" : this.listingId, 64);
        buffer.writeVarInt(this.quantity);
        buffer.writeVarInt(this.price);
        buffer.writeUtf(this.currency, 16);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return ID;
    }
}
