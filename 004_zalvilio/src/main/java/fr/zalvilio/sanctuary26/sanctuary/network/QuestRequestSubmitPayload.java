/*
 * A client-to-server message submitting the contents of the quest request editor for a block
 * position. It has the same component order and string limits as the editor payload, but it
 * performs no normalisation. Null strings are turned into "" only when writing, and received
 * values are stored exactly as read.
 */
package fr.zalvilio.sanctuary26.sanctuary.network;

import fr.zalvilio.sanctuary26.sanctuary.SanctuaryMod;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record QuestRequestSubmitPayload(BlockPos pos, String alias, String objective, String action,
                                        String targetKind, String target, int quantity,
                                        String rewardType, String rewardTarget, int rewardQuantity)
        implements CustomPacketPayload {
    public static final Type<QuestRequestSubmitPayload> ID =
            new Type<>(SanctuaryMod.id("c2s/quest_request_submit"));
    public static final StreamCodec<RegistryFriendlyByteBuf, QuestRequestSubmitPayload> CODEC =
            CustomPacketPayload.codec(QuestRequestSubmitPayload::write, QuestRequestSubmitPayload::new);

    /**
     * There is no compact constructor, so decoded quantities are kept as read, including zero or
     * negative values. Any checks have to happen wherever the message is handled.
     */
    private QuestRequestSubmitPayload(RegistryFriendlyByteBuf buffer) {
        this(buffer.readBlockPos(), buffer.readUtf(32), buffer.readUtf(96), buffer.readUtf(8),
                buffer.readUtf(8), buffer.readUtf(64), buffer.readVarInt(),
                buffer.readUtf(8), buffer.readUtf(64), buffer.readVarInt());
    }

    /**
     * Null strings are sent as "", so the receiver cannot tell a null field from an empty one.
     */
    private void write(RegistryFriendlyByteBuf buffer) {
        buffer.writeBlockPos(pos);
        buffer.writeUtf(alias == null ? "" : alias, 32);
        buffer.writeUtf(objective == null ? "" : objective, 96);
        buffer.writeUtf(action == null ? "" : action, 8);
        buffer.writeUtf(targetKind == null ? "" : targetKind, 8);
        buffer.writeUtf(target == null ? "" : target, 64);
        buffer.writeVarInt(quantity);
        buffer.writeUtf(rewardType == null ? "" : rewardType, 8);
        buffer.writeUtf(rewardTarget == null ? "" : rewardTarget, 64);
        buffer.writeVarInt(rewardQuantity);
    }

    @Override public Type<? extends CustomPacketPayload> type() { return ID; }
}
