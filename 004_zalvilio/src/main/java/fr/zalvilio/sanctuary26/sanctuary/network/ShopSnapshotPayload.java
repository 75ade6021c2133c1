/*
 * Carries the shop state from server to client: the flash end time, currency counts, flags, a
 * status text, slot figures and two offer lists. write and the buffer constructor must list the
 * fields in the same order. Each list goes on the wire as a count, then four values per offer. The
 * compact constructor normalises every instance, whether server code builds it or the codec
 * decodes it.
 */
package fr.zalvilio.sanctuary26.sanctuary.network;

import fr.zalvilio.sanctuary26.sanctuary.SanctuaryMod;
import fr.zalvilio.sanctuary26.sanctuary.shop.ShopOffer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record ShopSnapshotPayload(long flashEndsAtEpochMillis,
                                  int rubies,
                                  int sapphires,
                                  boolean hasDeliveryBox,
                                  boolean operator,
                                  boolean openScreen,
                                  String status,
                                  int visibleOfferSlots,
                                  int nextSlotLevelCost,
                                  List<ShopOffer> dailyOffers,
                                  List<ShopOffer> catalogOffers) implements CustomPacketPayload {
    public static final Type<ShopSnapshotPayload> ID = new Type<>(SanctuaryMod.id("s2c/shop_snapshot"));
    public static final StreamCodec<RegistryFriendlyByteBuf, ShopSnapshotPayload> CODEC = CustomPacketPayload.codec(
        (payload, buffer) -> payload.write(buffer),
        ShopSnapshotPayload::new
    );

    /**
     * A null status becomes empty text, and both lists are copied into immutable lists;
     * List.copyOf rejects a null list or any null element.
     */
    public ShopSnapshotPayload {
        status = status == null ? "" : status;
        dailyOffers = List.copyOf(dailyOffers);
        catalogOffers = List.copyOf(catalogOffers);
    }

    private ShopSnapshotPayload(RegistryFriendlyByteBuf buffer) {
        // The order mirrors write exactly; reading any field out of place would shift every later
        // value.
        this(
            buffer.readLong(),
            buffer.readVarInt(),
            buffer.readVarInt(),
            buffer.readBoolean(),
            buffer.readBoolean(),
            buffer.readBoolean(),
            buffer.readUtf(64),
            buffer.readVarInt(),
            buffer.readVarInt(),
            readOffers(buffer, 64),
            readOffers(buffer, 2048)
        );
    }

    private void write(RegistryFriendlyByteBuf buffer) {
        buffer.writeLong(flashEndsAtEpochMillis);
        buffer.writeVarInt(rubies);
        buffer.writeVarInt(sapphires);
        buffer.writeBoolean(hasDeliveryBox);
        buffer.writeBoolean(operator);
        buffer.writeBoolean(openScreen);
        buffer.writeUtf(status, 64);
        buffer.writeVarInt(visibleOfferSlots);
        buffer.writeVarInt(nextSlotLevelCost);
        writeOffers(buffer, dailyOffers, 64);
        writeOffers(buffer, catalogOffers, 2048);
    }

    private static void writeOffers(
        RegistryFriendlyByteBuf buffer,
        List<ShopOffer> offers,
        int maximum
    ) {
        // Offers past the cap are dropped without an error: with 70 daily offers, only the first
        // 64 are sent and the count written is 64.
        List<ShopOffer> safe = offers.stream().limit(maximum).toList();
        buffer.writeVarInt(safe.size());
        for (ShopOffer offer : safe) {
            buffer.writeUtf(offer.itemId(), 128);
            buffer.writeVarInt(offer.count());
            buffer.writeVarInt(offer.rubyPrice());
            buffer.writeVarInt(offer.sapphireCost());
        }
    }

    private static List<ShopOffer> readOffers(
        RegistryFriendlyByteBuf buffer,
        int maximum
    ) {
        int count = buffer.readVarInt();
        // The count is checked before the list is allocated, so a bad value never sizes it. A
        // negative count, or a catalog count of 3000 against the 2048 cap, throws here.
        if (count < 0 || count > maximum) {
            throw new IllegalArgumentException("Invalid Shop offer count " + count);
        }
        List<ShopOffer> result = new ArrayList<>(count);
        for (int index = 0; index < count; index++) {
            result.add(new ShopOffer(
                buffer.readUtf(128),
                buffer.readVarInt(),
                buffer.readVarInt(),
                buffer.readVarInt()
            ));
        }
        // Returns an immutable list, which the compact constructor then copies again.
        return List.copyOf(result);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return ID;
    }
}
