/*
 * A client-to-server message naming the quest request the player accepts, sent as one string of at
 * most 36 characters.
 */
package fr.zalvilio.sanctuary26.sanctuary.network;

import fr.zalvilio.sanctuary26.sanctuary.SanctuaryMod;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record QuestRequestAcceptPayload(String requestId) implements CustomPacketPayload {
    public static final Type<QuestRequestAcceptPayload> ID =
            new Type<>(SanctuaryMod.id("c2s/quest_request_accept"));
    public static final StreamCodec<RegistryFriendlyByteBuf, QuestRequestAcceptPayload> CODEC =
            CustomPacketPayload.codec(QuestRequestAcceptPayload::write, QuestRequestAcceptPayload::new);

    private QuestRequestAcceptPayload(RegistryFriendlyByteBuf buffer) {
        this(buffer.readUtf(36));
    }

    private void write(RegistryFriendlyByteBuf buffer) {
        // A null id is sent as the empty string, so on the receiving side null and "" look the
        // same.
        buffer.writeUtf(requestId == null ? "" : requestId, 36);
    }

    @Override public Type<? extends CustomPacketPayload> type() { return ID; }
}
