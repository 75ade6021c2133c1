/*
 * A client-to-server celestial action. It carries an action name, a target id, a node id and a
 * free string value. write sends null strings as empty ones, and the buffer constructor reads the
 * fields back in the same order.
 */
package fr.zalvilio.sanctuary26.sanctuary.network;

import fr.zalvilio.sanctuary26.sanctuary.SanctuaryMod;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record CelestialActionPayload(
        String action,
        int targetId,
        int nodeId,
        String value
) implements CustomPacketPayload {
    public static final Type<CelestialActionPayload> ID = new Type<>(SanctuaryMod.id("c2s/celestial_action"));
    public static final StreamCodec<RegistryFriendlyByteBuf, CelestialActionPayload> CODEC = CustomPacketPayload.codec(
            (payload, buffer) -> payload.write(buffer),
            CelestialActionPayload::new
    );

    private CelestialActionPayload(RegistryFriendlyByteBuf buffer) {
        // The string caps of 24 and 48 characters must match those in write, or decoding fails on
        // a longer string.
        this(buffer.readUtf(24), buffer.readVarInt(), buffer.readVarInt(), buffer.readUtf(48));
    }

    private void write(RegistryFriendlyByteBuf buffer) {
        buffer.writeUtf(this.action == null ? "" : this.action, 24);
        buffer.writeVarInt(this.targetId);
        buffer.writeVarInt(this.nodeId);
        buffer.writeUtf(this.value == null ? "" : this.value, 48);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return ID;
    }
}
