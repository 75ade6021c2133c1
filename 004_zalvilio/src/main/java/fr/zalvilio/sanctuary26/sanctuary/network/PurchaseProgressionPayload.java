/*
 * A client-to-server request to buy one progression item, identified by a kind string and a target
 * string. The codec writes the two strings in record order with lengths capped at 16 and 64.
 */
package fr.zalvilio.sanctuary26.sanctuary.network;

import fr.zalvilio.sanctuary26.sanctuary.SanctuaryMod;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record PurchaseProgressionPayload(String kind, String target) implements CustomPacketPayload {
    /**
     * These are the kind values defined here; the record itself does not check that `kind` is one
     * of them.
     */
    public static final String STAT = "stat";
    public static final String UNLOCK = "unlock";

    public static final Type<PurchaseProgressionPayload> ID =
            new Type<>(SanctuaryMod.id("c2s/purchase_progression"));

    public static final StreamCodec<RegistryFriendlyByteBuf, PurchaseProgressionPayload> CODEC =
            CustomPacketPayload.codec(PurchaseProgressionPayload::write, PurchaseProgressionPayload::new);

    /**
     * The read limits must match those in `write`; a longer string makes decoding fail.
     */
    private PurchaseProgressionPayload(RegistryFriendlyByteBuf buffer) {
        this(buffer.readUtf(16), buffer.readUtf(64));
    }

    private void write(RegistryFriendlyByteBuf buffer) {
        buffer.writeUtf(kind, 16);
        buffer.writeUtf(target, 64);
    }

    @Override public Type<? extends CustomPacketPayload> type() { return ID; }
}
