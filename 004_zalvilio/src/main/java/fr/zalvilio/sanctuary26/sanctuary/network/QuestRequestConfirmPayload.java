/*
 * A server-to-client message carrying the details of a quest request for the client to confirm.
 * The encoding is flat: record components are written in declaration order, strings with fixed
 * length caps and counts as VarInts. The decoder rebuilds the record from the same sequence.
 */
package fr.zalvilio.sanctuary26.sanctuary.network;

import fr.zalvilio.sanctuary26.sanctuary.SanctuaryMod;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record QuestRequestConfirmPayload(String requestId, String alias, int ownerColor, String objective, String action,
                                         String target, int quantity, String rewardType, String rewardTarget,
                                         int rewardQuantity) implements CustomPacketPayload {
    public static final Type<QuestRequestConfirmPayload> ID =
            new Type<>(SanctuaryMod.id("s2c/quest_request_confirm"));
    public static final StreamCodec<RegistryFriendlyByteBuf, QuestRequestConfirmPayload> CODEC =
            CustomPacketPayload.codec(QuestRequestConfirmPayload::write, QuestRequestConfirmPayload::new);

    /**
     * Constructor arguments are evaluated left to right, so this argument list is the wire order.
     * Each read limit mirrors the matching write in `write`.
     */
    private QuestRequestConfirmPayload(RegistryFriendlyByteBuf buffer) {
        this(buffer.readUtf(36), buffer.readUtf(32), buffer.readInt(), buffer.readUtf(96), buffer.readUtf(8),
                buffer.readUtf(64), buffer.readVarInt(), buffer.readUtf(8), buffer.readUtf(64), buffer.readVarInt());
    }

    /**
     * There is no compact constructor, so component values are written exactly as stored.
     */
    private void write(RegistryFriendlyByteBuf buffer) {
        buffer.writeUtf(requestId, 36);
        buffer.writeUtf(alias, 32);
        // The colour uses a fixed four-byte int rather than a VarInt, and `readInt` on the other
        // side must stay in step with it.
        buffer.writeInt(ownerColor);
        buffer.writeUtf(objective, 96);
        buffer.writeUtf(action, 8);
        buffer.writeUtf(target, 64);
        buffer.writeVarInt(quantity);
        buffer.writeUtf(rewardType, 8);
        buffer.writeUtf(rewardTarget, 64);
        buffer.writeVarInt(rewardQuantity);
    }

    @Override public Type<? extends CustomPacketPayload> type() { return ID; }
}
