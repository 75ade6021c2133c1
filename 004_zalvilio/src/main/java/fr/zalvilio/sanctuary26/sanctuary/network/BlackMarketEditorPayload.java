/*
 * A server-to-client payload that opens the black market editor for an item stack at a block
 * position. A blank listing id means a new listing and a non-blank one means an existing listing
 * is being edited. The compact constructor normalizes values both for direct construction and for
 * decoding.
 */
package fr.zalvilio.sanctuary26.sanctuary.network;

import fr.zalvilio.sanctuary26.sanctuary.SanctuaryMod;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.item.ItemStack;

public record BlackMarketEditorPayload(
        BlockPos pos,
        ItemStack stack,
        String listingId,
        int price,
        String currency
) implements CustomPacketPayload {
    public static final Type<BlackMarketEditorPayload> ID = new Type<>(SanctuaryMod.id("s2c/black_market_editor"));
    public static final StreamCodec<RegistryFriendlyByteBuf, BlackMarketEditorPayload> CODEC = CustomPacketPayload.codec(
            (payload, buffer) -> payload.write(buffer),
            BlackMarketEditorPayload::new
    );

    /**
     * The position is made immutable and the stack is copied, so later changes to the caller's
     * objects do not alter the payload. A null id becomes "" and a null currency becomes "ruby".
     */
    public BlackMarketEditorPayload {
        pos = pos.immutable();
        stack = stack.copy();
        listingId = listingId == null ? "" : listingId;
        currency = currency == null ? "ruby" : currency;
    }

    /**
     * Builds the new-listing form with an empty id, a price of 0 and the "ruby" currency, so
     * editing() returns false.
     */
    public BlackMarketEditorPayload(BlockPos pos, ItemStack stack) {
        this(pos, stack, "", 0, "ruby");
    }

    private BlackMarketEditorPayload(RegistryFriendlyByteBuf buffer) {
        this(
                buffer.readBlockPos(),
                ItemStack.STREAM_CODEC.decode(buffer),
                buffer.readUtf(64),
                buffer.readVarInt(),
                buffer.readUtf(16)
        );
    }

    /**
     * The compact constructor turns null into "", so this never sees null and is false for both
     * empty and whitespace-only ids.
     */
    public boolean editing() {
        return !this.listingId.isBlank();
    }

    private void write(RegistryFriendlyByteBuf buffer) {
        buffer.writeBlockPos(this.pos);
        ItemStack.STREAM_CODEC.encode(buffer, this.stack);
        buffer.writeUtf(this.listingId, 64);
        buffer.writeVarInt(this.price);
        buffer.writeUtf(this.currency, 16);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return ID;
    }
}
