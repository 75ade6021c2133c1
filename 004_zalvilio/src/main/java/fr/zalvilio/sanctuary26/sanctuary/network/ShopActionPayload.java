/*
 * Carries a shop command from client to server as two strings, an action name and an item id. The
 * receiver in SanctuaryNetworking passes it, with the sender, to ShopService.handle.
 */
package fr.zalvilio.sanctuary26.sanctuary.network;

import fr.zalvilio.sanctuary26.sanctuary.SanctuaryMod;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record ShopActionPayload(String action, String itemId) implements CustomPacketPayload {
    /**
     * These are the action names a client may send. The longest, operator_reroll, has 15
     * characters and so fits the 16-character cap that the codec enforces.
     */
    public static final String BUY = "buy";
    public static final String BUY_FLASH = "buy_flash";
    public static final String BUY_CATALOG = "buy_catalog";
    public static final String UNLOCK = "unlock";
    public static final String BUY_SLOT = "buy_slot";
    public static final String OPERATOR_REROLL = "operator_reroll";
    public static final String OPERATOR_RESET = "operator_reset";

    public static final Type<ShopActionPayload> ID = new Type<>(SanctuaryMod.id("c2s/shop_action"));
    public static final StreamCodec<RegistryFriendlyByteBuf, ShopActionPayload> CODEC = CustomPacketPayload.codec(
        (payload, buffer) -> payload.write(buffer),
        ShopActionPayload::new
    );

    private ShopActionPayload(RegistryFriendlyByteBuf buffer) {
        // Reads in the same order that write emits, with the same caps of 16 for action and 128
        // for itemId; a longer string makes encoding or decoding fail instead of being cut.
        this(buffer.readUtf(16), buffer.readUtf(128));
    }

    private void write(RegistryFriendlyByteBuf buffer) {
        buffer.writeUtf(action, 16);
        buffer.writeUtf(itemId, 128);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return ID;
    }
}
