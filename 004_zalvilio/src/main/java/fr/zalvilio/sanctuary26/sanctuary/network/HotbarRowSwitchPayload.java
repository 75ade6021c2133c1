/*
 * Wraps one int, logicalRow, as a payload under the id c2s/hotbar_row_switch, encoded as a single
 * VarInt.
 */
package fr.zalvilio.sanctuary26.sanctuary.network;

import fr.zalvilio.sanctuary26.sanctuary.SanctuaryMod;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record HotbarRowSwitchPayload(int logicalRow) implements CustomPacketPayload {
    public static final Type<HotbarRowSwitchPayload> ID =
            new Type<>(SanctuaryMod.id("c2s/hotbar_row_switch"));

    public static final StreamCodec<RegistryFriendlyByteBuf, HotbarRowSwitchPayload> CODEC =
            CustomPacketPayload.codec(
                    HotbarRowSwitchPayload::write,
                    HotbarRowSwitchPayload::new
            );

    /**
     * Accepts whatever VarInt the buffer holds, negative values included, as the logical row.
     */
    private HotbarRowSwitchPayload(RegistryFriendlyByteBuf buffer) {
        this(buffer.readVarInt());
    }

    /**
     * A VarInt takes one byte for values 0 to 127, so row 2 is sent as the single byte 2.
     */
    private void write(RegistryFriendlyByteBuf buffer) {
        buffer.writeVarInt(this.logicalRow);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return ID;
    }
}
