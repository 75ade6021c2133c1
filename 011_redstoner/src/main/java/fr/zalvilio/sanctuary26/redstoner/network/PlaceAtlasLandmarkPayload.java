/*
 * Describes the client-to-server request to place an atlas landmark, naming the computer's block
 * position and a landmark type string. The constructor lowercases the type and cuts it to 16
 * chars, which matches the 16-char limit that write and read use.
 */
package fr.zalvilio.sanctuary26.redstoner.network;

import fr.zalvilio.sanctuary26.redstoner.RedStonerMod;

import java.util.Locale;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record PlaceAtlasLandmarkPayload(BlockPos computerPos, String landmarkType)
        implements CustomPacketPayload {

    public static final Type<PlaceAtlasLandmarkPayload> TYPE = new Type<>(RedStonerMod.id("c2s/place_atlas_landmark"));
    public static final StreamCodec<RegistryFriendlyByteBuf, PlaceAtlasLandmarkPayload> STREAM_CODEC =
            StreamCodec.of((buffer, payload) -> write(buffer, payload), buffer -> read(buffer));

    public PlaceAtlasLandmarkPayload {
        computerPos = computerPos == null ? BlockPos.ZERO : computerPos.immutable();
        // Locale.ROOT keeps lowercasing independent of the machine's language, so "TOWER" becomes
        // "tower". Null becomes an empty string.
        String safe = landmarkType == null ? "" : landmarkType.toLowerCase(Locale.ROOT);
        landmarkType = safe.substring(0, Math.min(16, safe.length()));
    }

    private static PlaceAtlasLandmarkPayload read(RegistryFriendlyByteBuf buffer) {
        return new PlaceAtlasLandmarkPayload(buffer.readBlockPos(), buffer.readUtf(16));
    }

    private static void write(RegistryFriendlyByteBuf buffer, PlaceAtlasLandmarkPayload payload) {
        buffer.writeBlockPos(payload.computerPos);
        buffer.writeUtf(payload.landmarkType, 16);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
