/*
 * Bundles an active flag, an origin block position and a requested rank under the id
 * c2s/mining_control, encoded in that order as boolean, block position and VarInt.
 */
package fr.zalvilio.sanctuary26.sanctuary.network;

import fr.zalvilio.sanctuary26.sanctuary.SanctuaryMod;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record MiningControlPayload(boolean active, BlockPos origin,
        int requestedRank) implements CustomPacketPayload {
    public static final Type<MiningControlPayload> ID =
            new Type<>(SanctuaryMod.id("c2s/mining_control"));
    public static final StreamCodec<RegistryFriendlyByteBuf, MiningControlPayload> CODEC =
            CustomPacketPayload.codec(MiningControlPayload::write,
                    MiningControlPayload::new);

    private MiningControlPayload(RegistryFriendlyByteBuf buffer) {
        // Arguments are evaluated left to right, so the reads consume the buffer in write's order;
        // requestedRank is kept as sent, with no bounds applied here.
        this(buffer.readBoolean(), buffer.readBlockPos(), buffer.readVarInt());
    }

    private void write(RegistryFriendlyByteBuf buffer) {
        buffer.writeBoolean(this.active);
        // writeBlockPos packs the position into one long, so origin must be non-null when
        // encoding.
        buffer.writeBlockPos(this.origin);
        buffer.writeVarInt(this.requestedRank);
    }

    @Override public Type<? extends CustomPacketPayload> type() { return ID; }
}
