/*
 * Describes one waystone destination shown to clients, with name, position, distance, cost and
 * floor index. Fields are normalised on construction and sent through a codec that writes and
 * reads the five fields in the same order.
 */
package fr.zalvilio.sanctuary26.iliketomoveit.network;

import fr.zalvilio.sanctuary26.iliketomoveit.waystone.WaystoneEntry;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

/** Waystone destination with its distance, cost and floor index. */
public record WaystoneDestination(
        String name,
        BlockPos pos,
        int distance,
        int cost,
        int floorIndex) {
    public static final StreamCodec<RegistryFriendlyByteBuf, WaystoneDestination> CODEC =
            StreamCodec.ofMember(WaystoneDestination::write, WaystoneDestination::read);

    /**
     * Shorthand that puts the destination on floor index 0.
     */
    public WaystoneDestination(String name, BlockPos pos, int distance, int cost) {
        this(name, pos, distance, cost, 0);
    }

    /**
     * Normalises on every construction, decoding included. A null pos becomes BlockPos.ZERO, pos
     * is stored as immutable(), and negative distance, cost or floor index become 0.
     */
    public WaystoneDestination {
        name = normalize(name);
        pos = pos == null ? BlockPos.ZERO : pos.immutable();
        distance = Math.max(0, distance);
        cost = Math.max(0, cost);
        floorIndex = Math.max(0, floorIndex);
    }

    private static WaystoneDestination read(RegistryFriendlyByteBuf buffer) {
        // The name is read with the same length limit that write uses.
        return new WaystoneDestination(
                buffer.readUtf(WaystoneEntry.MAX_NAME_LENGTH),
                BlockPos.STREAM_CODEC.decode(buffer),
                buffer.readVarInt(),
                buffer.readVarInt(),
                buffer.readVarInt());
    }

    private void write(RegistryFriendlyByteBuf buffer) {
        buffer.writeUtf(this.name, WaystoneEntry.MAX_NAME_LENGTH);
        BlockPos.STREAM_CODEC.encode(buffer, this.pos);
        buffer.writeVarInt(this.distance);
        buffer.writeVarInt(this.cost);
        buffer.writeVarInt(this.floorIndex);
    }

    /**
     * Null or blank becomes "Waystone"; other names are stripped, then cut to MAX_NAME_LENGTH
     * characters, so "  Home " becomes "Home".
     */
    private static String normalize(String value) {
        String normalized = value == null || value.isBlank() ? "Waystone" : value.strip();
        return normalized.substring(0, Math.min(WaystoneEntry.MAX_NAME_LENGTH, normalized.length()));
    }
}
