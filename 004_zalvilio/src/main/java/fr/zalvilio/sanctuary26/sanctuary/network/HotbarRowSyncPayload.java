/*
 * Pairs an accepted flag with a logical row under the id s2c/hotbar_row_sync, encoded as a boolean
 * followed by a VarInt.
 */
package fr.zalvilio.sanctuary26.sanctuary.network;

import fr.zalvilio.sanctuary26.sanctuary.SanctuaryMod;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record HotbarRowSyncPayload(boolean accepted, int logicalRow) implements CustomPacketPayload {
    public static final Type<HotbarRowSyncPayload> ID =
            new Type<>(SanctuaryMod.id("s2c/hotbar_row_sync"));

    public static final StreamCodec<RegistryFriendlyByteBuf, HotbarRowSyncPayload> CODEC =
            CustomPacketPayload.codec(
                    HotbarRowSyncPayload::write,
                    HotbarRowSyncPayload::new
            );

    private HotbarRowSyncPayload(RegistryFriendlyByteBuf buffer) {
        // Java evaluates these arguments left to right, so the boolean is read before the VarInt,
        // matching write; swapping the two writes would misread both fields.
        this(buffer.readBoolean(), buffer.readVarInt());
    }

    private void write(RegistryFriendlyByteBuf buffer) {
        buffer.writeBoolean(this.accepted);
        buffer.writeVarInt(this.logicalRow);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return ID;
    }
}
