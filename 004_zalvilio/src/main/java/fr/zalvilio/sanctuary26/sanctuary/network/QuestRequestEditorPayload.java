/*
 * A server-to-client message that opens or fills the quest request editor for a block position
 * with prefilled values. Its compact constructor normalises every component, and because the
 * buffer constructor delegates to it, both values built on the server and values decoded on the
 * client pass through the same defaults and clamps before use.
 */
package fr.zalvilio.sanctuary26.sanctuary.network;

import fr.zalvilio.sanctuary26.sanctuary.SanctuaryMod;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record QuestRequestEditorPayload(BlockPos pos, String alias, String objective, String action,
                                        String targetKind, String target, int quantity, String rewardType,
                                        String rewardTarget, int rewardQuantity) implements CustomPacketPayload {
    public static final Type<QuestRequestEditorPayload> ID =
            new Type<>(SanctuaryMod.id("s2c/quest_request_editor"));
    public static final StreamCodec<RegistryFriendlyByteBuf, QuestRequestEditorPayload> CODEC =
            CustomPacketPayload.codec(QuestRequestEditorPayload::write, QuestRequestEditorPayload::new);

    /**
     * Null strings get defaults: action becomes "kill", target kind "mob", reward type "gift" and
     * the rest "". Quantities are raised to at least 1, so 0 or -4 becomes 1. `immutable()` keeps
     * later changes to a caller's mutable position out of the payload.
     */
    public QuestRequestEditorPayload {
        pos = pos.immutable();
        alias = alias == null ? "" : alias;
        objective = objective == null ? "" : objective;
        action = action == null ? "kill" : action;
        targetKind = targetKind == null ? "mob" : targetKind;
        target = target == null ? "" : target;
        quantity = Math.max(1, quantity);
        rewardType = rewardType == null ? "gift" : rewardType;
        rewardTarget = rewardTarget == null ? "" : rewardTarget;
        rewardQuantity = Math.max(1, rewardQuantity);
    }

    /**
     * Delegating through `this(...)` means decoded values are normalised too, so a received
     * quantity of 0 is stored as 1.
     */
    private QuestRequestEditorPayload(RegistryFriendlyByteBuf buffer) {
        this(buffer.readBlockPos(), buffer.readUtf(32), buffer.readUtf(96), buffer.readUtf(8),
                buffer.readUtf(8), buffer.readUtf(64), buffer.readVarInt(),
                buffer.readUtf(8), buffer.readUtf(64), buffer.readVarInt());
    }

    /**
     * Because the constructor has replaced nulls, every string can be written directly without
     * null checks.
     */
    private void write(RegistryFriendlyByteBuf buffer) {
        buffer.writeBlockPos(pos);
        buffer.writeUtf(alias, 32);
        buffer.writeUtf(objective, 96);
        buffer.writeUtf(action, 8);
        buffer.writeUtf(targetKind, 8);
        buffer.writeUtf(target, 64);
        buffer.writeVarInt(quantity);
        buffer.writeUtf(rewardType, 8);
        buffer.writeUtf(rewardTarget, 64);
        buffer.writeVarInt(rewardQuantity);
    }

    @Override public Type<? extends CustomPacketPayload> type() { return ID; }
}
