/*
 * Tells clients which video id to play at a block position. The compact constructor blanks any id
 * that WhiteDiscUrl rejects, both for locally built payloads and for decoded ones.
 */
package fr.zalvilio.sanctuary26.ambiance.network;

import fr.zalvilio.sanctuary26.ambiance.AmbianceMod;
import fr.zalvilio.sanctuary26.ambiance.white_disc.WhiteDiscUrl;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record WhiteDiscPlaybackPayload(BlockPos pos, String videoId) implements CustomPacketPayload {
    public static final Type<WhiteDiscPlaybackPayload> ID =
            new Type<>(AmbianceMod.id("white_disc_playback"));
    public static final StreamCodec<RegistryFriendlyByteBuf, WhiteDiscPlaybackPayload> CODEC =
            CustomPacketPayload.codec(WhiteDiscPlaybackPayload::write, WhiteDiscPlaybackPayload::new);

    public WhiteDiscPlaybackPayload {
        if (!WhiteDiscUrl.validVideoId(videoId)) videoId = "";
    }

    private WhiteDiscPlaybackPayload(RegistryFriendlyByteBuf buffer) {
        // readUtf fails decoding when the string is longer than VIDEO_ID_LENGTH, and this limit
        // matches the one used on write.
        this(buffer.readBlockPos(), buffer.readUtf(WhiteDiscUrl.VIDEO_ID_LENGTH));
    }

    private void write(RegistryFriendlyByteBuf buffer) {
        buffer.writeBlockPos(pos);
        buffer.writeUtf(videoId, WhiteDiscUrl.VIDEO_ID_LENGTH);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return ID;
    }
}
