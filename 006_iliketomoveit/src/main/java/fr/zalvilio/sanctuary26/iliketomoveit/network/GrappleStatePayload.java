/*
 * Describes the local player's grapple state in one server-to-client packet and clamps every field
 * in the canonical constructor, so both built and decoded payloads hold finite, bounded values.
 * The codec writes two var-ints, three booleans, the anchor vector, two doubles, then the centre
 * and velocity vectors in record order. stopped gives an inactive payload with zeroed geometry.
 */
package fr.zalvilio.sanctuary26.iliketomoveit.network;

import fr.zalvilio.sanctuary26.iliketomoveit.ILikeToMoveItMod;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.phys.Vec3;

/** Server to client: state of the local player's grappling connection. */
public record GrappleStatePayload(
        int sessionId,
        int sequence,
        boolean active,
        boolean anchored,
        boolean ropeTaut,
        Vec3 anchor,
        double ropeLength,
        double maxRopeLength,
        Vec3 center,
        Vec3 velocity) implements CustomPacketPayload {
    /**
     * Per-axis bound for anchor and center coordinates.
     */
    private static final double MAX_COORDINATE = 30_000_000.0D;
    private static final double MAX_ROPE_LENGTH = 216.0D;
    /**
     * Per-axis bound for velocity components.
     */
    private static final double MAX_VELOCITY = 12.0D;

    public static final CustomPacketPayload.Type<GrappleStatePayload> ID =
            new CustomPacketPayload.Type<>(ILikeToMoveItMod.id("s2c/grapple_state"));
    public static final StreamCodec<RegistryFriendlyByteBuf, GrappleStatePayload> CODEC = StreamCodec.ofMember(
            (payload, buffer) -> payload.write(buffer),
            buffer -> read(buffer));

    public GrappleStatePayload {
        // Session ids below -1 become -1, and negative sequences become 0.
        sessionId = Math.max(-1, sessionId);
        sequence = Math.max(0, sequence);
        anchor = bounded(anchor, MAX_COORDINATE);
        center = bounded(center, MAX_COORDINATE);
        velocity = bounded(velocity, MAX_VELOCITY);
        // Non-finite lengths become 0, and others are clamped; maxRopeLength is bounded below by
        // the already clamped ropeLength. For example, ropeLength 300 with maxRopeLength NaN gives
        // ropeLength 216 and maxRopeLength 0 from the NaN rule, then 216 after the Math.max line.
        ropeLength = boundedScalar(ropeLength, 0.0D, MAX_ROPE_LENGTH);
        maxRopeLength = boundedScalar(maxRopeLength, ropeLength, MAX_ROPE_LENGTH);
        maxRopeLength = Math.max(ropeLength, maxRopeLength);
        // An inactive payload never reports an anchored or taut rope.
        if (!active) {
            anchored = false;
            ropeTaut = false;
        }
    }

    public static GrappleStatePayload stopped(int sessionId, int sequence) {
        return new GrappleStatePayload(
                sessionId, sequence, false, false, false, Vec3.ZERO, 0.0D, 0.0D, Vec3.ZERO, Vec3.ZERO);
    }

    /**
     * Reads fields in exactly the order write emits them, so the two must change together.
     */
    private static GrappleStatePayload read(RegistryFriendlyByteBuf buffer) {
        return new GrappleStatePayload(
                buffer.readVarInt(),
                buffer.readVarInt(),
                buffer.readBoolean(),
                buffer.readBoolean(),
                buffer.readBoolean(),
                readVec(buffer),
                buffer.readDouble(),
                buffer.readDouble(),
                readVec(buffer),
                readVec(buffer));
    }

    private void write(RegistryFriendlyByteBuf buffer) {
        buffer.writeVarInt(this.sessionId);
        buffer.writeVarInt(this.sequence);
        buffer.writeBoolean(this.active);
        buffer.writeBoolean(this.anchored);
        buffer.writeBoolean(this.ropeTaut);
        writeVec(buffer, this.anchor);
        buffer.writeDouble(this.ropeLength);
        buffer.writeDouble(this.maxRopeLength);
        writeVec(buffer, this.center);
        writeVec(buffer, this.velocity);
    }

    private static Vec3 readVec(RegistryFriendlyByteBuf buffer) {
        return new Vec3(buffer.readDouble(), buffer.readDouble(), buffer.readDouble());
    }

    private static void writeVec(RegistryFriendlyByteBuf buffer, Vec3 value) {
        buffer.writeDouble(value.x);
        buffer.writeDouble(value.y);
        buffer.writeDouble(value.z);
    }

    /**
     * A null vector becomes zero. Each axis is clamped to ±maximum, and NaN or infinite axes
     * become 0.
     */
    private static Vec3 bounded(Vec3 value, double maximum) {
        if (value == null) {
            return Vec3.ZERO;
        }
        return new Vec3(
                boundedScalar(value.x, -maximum, maximum),
                boundedScalar(value.y, -maximum, maximum),
                boundedScalar(value.z, -maximum, maximum));
    }

    private static double boundedScalar(double value, double minimum, double maximum) {
        return Double.isFinite(value) ? Math.clamp(value, minimum, maximum) : 0.0D;
    }

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return ID;
    }
}
