/*
 * Asks the server to sort an inventory. It carries one boolean, which the server passes with the
 * sender to SanctuaryInventorySort.sort.
 */
package fr.zalvilio.sanctuary26.sanctuary.network;

import fr.zalvilio.sanctuary26.sanctuary.SanctuaryMod;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record SortInventoryPayload(boolean container) implements CustomPacketPayload {
    public static final Type<SortInventoryPayload> ID =
        new Type<>(SanctuaryMod.id("c2s/sort_inventory"));
    public static final StreamCodec<RegistryFriendlyByteBuf, SortInventoryPayload> CODEC =
        CustomPacketPayload.codec(
            (payload, buffer) -> payload.write(buffer),
            SortInventoryPayload::new
        );

    /**
     * The body is a single boolean: this readBoolean must pair with the writeBoolean in write, so
     * adding a field means changing both in the same order.
     */
    private SortInventoryPayload(RegistryFriendlyByteBuf buffer) {
        this(buffer.readBoolean());
    }

    private void write(RegistryFriendlyByteBuf buffer) {
        buffer.writeBoolean(container);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return ID;
    }
}
