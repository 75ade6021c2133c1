/*
 * Defines three clientbound payloads under the "canaplia" namespace, each with a stream codec: a
 * normal visual sync, a bad-trip sync and a clear. Normal and BadTrip share one wire layout:
 * protocol varint, eleven profile floats, remaining-ticks varint. Their compact constructors pass
 * profile and ticks through AmbianceVisualEffectApi.request, so packets built locally and packets
 * decoded from the wire are adjusted in the same way. Every payload clamps its protocol number
 * into the range 0 to PROTOCOL_VERSION.
 */
package fr.zalvilio.sanctuary26.ambiance.network;

import fr.zalvilio.sanctuary26.ambiance.api.visual.AmbianceVisualEffectApi;
import fr.zalvilio.sanctuary26.ambiance.api.visual.AmbianceVisualProfile;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public final class AmbianceCanapliaVisualPayloads {
    /**
     * Upper bound for the clamp: a received protocol of 5 is stored as 1, and -3 is stored as 0.
     */
    public static final int PROTOCOL_VERSION = 1;

    /**
     * These ids also act as the keys handed to AmbianceVisualEffectApi.request, so each payload
     * kind is identified to the API.
     */
    private static final Identifier NORMAL_ID = id("hemp_visual_sync");
    private static final Identifier BAD_TRIP_ID = id("hemp_bad_trip");
    private static final Identifier CLEAR_ID = id("hemp_visual_clear");

    private AmbianceCanapliaVisualPayloads() {
    }

    public record Normal(int protocol, AmbianceVisualProfile profile, int remainingTicks)
            implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<Normal> ID = new CustomPacketPayload.Type<>(NORMAL_ID);
        /**
         * Encoding goes through write; decoding goes through the private buffer constructor, which
         * then runs the compact constructor.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, Normal> CODEC = CustomPacketPayload
                .codec(Normal::write, Normal::new);

        public Normal {
            protocol = Math.clamp(protocol, 0, PROTOCOL_VERSION);
            // The record keeps the profile and tick count held by the returned Request, not the
            // raw arguments.
            AmbianceVisualEffectApi.Request request = AmbianceVisualEffectApi.request(
                    NORMAL_ID,
                    profile,
                    remainingTicks
            );
            profile = request.profile();
            remainingTicks = request.remainingTicks();
        }

        /**
         * Java evaluates arguments left to right, so the reads happen in the same order write
         * emits them: protocol, profile, ticks.
         */
        private Normal(RegistryFriendlyByteBuf buffer) {
            this(
                    buffer.readVarInt(),
                    readProfile(buffer),
                    buffer.readVarInt()
            );
        }

        private void write(RegistryFriendlyByteBuf buffer) {
            buffer.writeVarInt(protocol);
            writeProfile(buffer, profile);
            buffer.writeVarInt(remainingTicks);
        }

        @Override
        public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
            return ID;
        }
    }

    /**
     * Same layout and normalization as Normal; only the id passed to request and the packet type
     * differ.
     */
    public record BadTrip(int protocol, AmbianceVisualProfile profile, int remainingTicks)
            implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<BadTrip> ID = new CustomPacketPayload.Type<>(BAD_TRIP_ID);
        public static final StreamCodec<RegistryFriendlyByteBuf, BadTrip> CODEC = CustomPacketPayload
                .codec(BadTrip::write, BadTrip::new);

        public BadTrip {
            protocol = Math.clamp(protocol, 0, PROTOCOL_VERSION);
            AmbianceVisualEffectApi.Request request = AmbianceVisualEffectApi.request(
                    BAD_TRIP_ID,
                    profile,
                    remainingTicks
            );
            profile = request.profile();
            remainingTicks = request.remainingTicks();
        }

        private BadTrip(RegistryFriendlyByteBuf buffer) {
            this(
                    buffer.readVarInt(),
                    readProfile(buffer),
                    buffer.readVarInt()
            );
        }

        private void write(RegistryFriendlyByteBuf buffer) {
            buffer.writeVarInt(protocol);
            writeProfile(buffer, profile);
            buffer.writeVarInt(remainingTicks);
        }

        @Override
        public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
            return ID;
        }
    }

    /**
     * Carries only the protocol number; its type alone signals the clear.
     */
    public record Clear(int protocol) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<Clear> ID = new CustomPacketPayload.Type<>(CLEAR_ID);
        public static final StreamCodec<RegistryFriendlyByteBuf, Clear> CODEC = CustomPacketPayload
                .codec(Clear::write, Clear::new);

        public Clear {
            protocol = Math.clamp(protocol, 0, PROTOCOL_VERSION);
        }

        private Clear(RegistryFriendlyByteBuf buffer) {
            this(buffer.readVarInt());
        }

        private void write(RegistryFriendlyByteBuf buffer) {
            buffer.writeVarInt(protocol);
        }

        @Override
        public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
            return ID;
        }
    }

    /**
     * The eleven floats go to the profile constructor by position, so its parameter order must
     * match the order writeProfile uses.
     */
    private static AmbianceVisualProfile readProfile(RegistryFriendlyByteBuf buffer) {
        return new AmbianceVisualProfile(
                buffer.readFloat(),
                buffer.readFloat(),
                buffer.readFloat(),
                buffer.readFloat(),
                buffer.readFloat(),
                buffer.readFloat(),
                buffer.readFloat(),
                buffer.readFloat(),
                buffer.readFloat(),
                buffer.readFloat(),
                buffer.readFloat()
        );
    }

    private static void writeProfile(RegistryFriendlyByteBuf buffer, AmbianceVisualProfile profile) {
        buffer.writeFloat(profile.intensity());
        buffer.writeFloat(profile.tintRed());
        buffer.writeFloat(profile.tintGreen());
        buffer.writeFloat(profile.tintBlue());
        buffer.writeFloat(profile.tintStrength());
        buffer.writeFloat(profile.saturationDelta());
        buffer.writeFloat(profile.contrastDelta());
        buffer.writeFloat(profile.vignetteStrength());
        buffer.writeFloat(profile.ghostingStrength());
        buffer.writeFloat(profile.wobbleStrength());
        buffer.writeFloat(profile.pulseStrength());
    }

    /**
     * All three ids use the "canaplia" namespace rather than AmbianceMod.id.
     */
    private static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath("canaplia", path);
    }
}
