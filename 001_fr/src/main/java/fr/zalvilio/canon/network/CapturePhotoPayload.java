package fr.zalvilio.canon.network;

import fr.zalvilio.canon.CanonMod;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/**
 * A photo taken by the client: the 128x128 packed map colours, row by row (x + y * 128).
 */
public record CapturePhotoPayload(byte[] colors) implements CustomPacketPayload {
    public static final int SIZE = 128;
    public static final int LENGTH = SIZE * SIZE;
    public static final Type<CapturePhotoPayload> ID = new Type<>(CanonMod.id("capture_photo"));
    public static final StreamCodec<RegistryFriendlyByteBuf, CapturePhotoPayload> STREAM_CODEC =
            StreamCodec.of(CapturePhotoPayload::write, CapturePhotoPayload::read);

    /** Exactly LENGTH bytes go on the wire; a shorter array is padded with 0, a longer one cut. */
    private static void write(RegistryFriendlyByteBuf buffer, CapturePhotoPayload payload) {
        buffer.writeBytes(java.util.Arrays.copyOf(payload.colors, LENGTH));
    }

    private static CapturePhotoPayload read(RegistryFriendlyByteBuf buffer) {
        byte[] colors = new byte[LENGTH];
        buffer.readBytes(colors);
        return new CapturePhotoPayload(colors);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return ID;
    }
}
