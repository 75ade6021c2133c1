/*
 * A network payload carrying a single panorama action, sent from server to client and encoded as
 * one byte holding the action's ordinal. The codec pairs the private buffer constructor with
 * write.
 */
package fr.zalvilio.sanctuary26.masterkey.network;

import fr.zalvilio.sanctuary26.masterkey.MasterKeyMod;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record PanoramaToolPayload(Action action) implements CustomPacketPayload {
    public static final Type<PanoramaToolPayload> TYPE = new Type<>(MasterKeyMod.id("s2c/panorama_tool"));
    public static final StreamCodec<RegistryFriendlyByteBuf, PanoramaToolPayload> STREAM_CODEC = CustomPacketPayload.codec(
            PanoramaToolPayload::write,
            PanoramaToolPayload::new
    );

    private PanoramaToolPayload(RegistryFriendlyByteBuf buffer) {
        // Reads 0 to 255. Values with no matching action are mapped by byOrdinal rather than
        // failing.
        this(Action.byOrdinal(buffer.readUnsignedByte()));
    }

    private void write(RegistryFriendlyByteBuf buffer) {
        // The wire value is the constant's position, so reordering or inserting actions changes
        // what clients decode.
        buffer.writeByte(action.ordinal());
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public enum Action {
        CAPTURE,
        OPEN_FOLDER;

        private static Action byOrdinal(int ordinal) {
            // For example, 0 decodes to CAPTURE, and 7 is out of range and falls back to
            // OPEN_FOLDER.
            return ordinal >= 0 && ordinal < Action.values().length ? Action.values()[ordinal] : OPEN_FOLDER;
        }
    }
}
