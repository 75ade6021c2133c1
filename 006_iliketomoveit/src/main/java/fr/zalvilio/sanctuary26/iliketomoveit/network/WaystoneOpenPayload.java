/*
 * Carries the data a client needs to open a waystone screen: the source waystone's position and
 * name, an elevator mode with current floor and floor count, and a list of destinations. The
 * compact constructor normalizes every field, and read rebuilds the payload through that
 * constructor, so decoded and locally built payloads obey the same limits. The order in which
 * write puts fields on the wire must match the order read decodes them, field for field.
 */
package fr.zalvilio.sanctuary26.iliketomoveit.network;

import fr.zalvilio.sanctuary26.iliketomoveit.ILikeToMoveItMod;
import fr.zalvilio.sanctuary26.iliketomoveit.waystone.WaystoneEntry;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record WaystoneOpenPayload(
        BlockPos source,
        String sourceName,
        boolean elevatorMode,
        int elevatorFloor,
        int elevatorFloorCount,
        List<WaystoneDestination> destinations
) implements CustomPacketPayload {
    /**
     * Cap on destinations: the constructor drops any extra entries without error, while read
     * rejects a larger count through boundedSize.
     */
    public static final int MAX_DESTINATIONS = 256;
    public static final Type<WaystoneOpenPayload> ID = new Type<>(ILikeToMoveItMod.id("s2c/waystone_open"));
    public static final StreamCodec<RegistryFriendlyByteBuf, WaystoneOpenPayload> CODEC =
            StreamCodec.ofMember(WaystoneOpenPayload::write, WaystoneOpenPayload::read);

    public WaystoneOpenPayload {
        source = source == null ? BlockPos.ZERO : source.immutable();
        sourceName = sourceName == null ? "" : sourceName.strip();
        sourceName = sourceName.substring(0, Math.min(WaystoneEntry.MAX_NAME_LENGTH, sourceName.length()));
        elevatorFloor = Math.max(0, elevatorFloor);
        // Outside elevator mode the floor count is forced to 0. In elevator mode it is at least 1,
        // so elevator mode with 0 floors becomes 1 floor.
        elevatorFloorCount = elevatorMode ? Math.max(1, elevatorFloorCount) : 0;
        destinations = destinations == null ? List.of() : List.copyOf(destinations.stream().limit(MAX_DESTINATIONS).toList());
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return ID;
    }

    private static WaystoneOpenPayload read(RegistryFriendlyByteBuf buffer) {
        BlockPos source = BlockPos.STREAM_CODEC.decode(buffer);
        String sourceName = buffer.readUtf(WaystoneEntry.MAX_NAME_LENGTH);
        boolean elevator = buffer.readBoolean();
        int floor = buffer.readVarInt();
        int floorCount = buffer.readVarInt();
        // Checks the count before allocating, so a count of 300 throws instead of sizing the list
        // or looping 300 times.
        int size = boundedSize(buffer.readVarInt(), MAX_DESTINATIONS);
        List<WaystoneDestination> destinations = new ArrayList<>(size);
        for (int index = 0; index < size; index++) {
            destinations.add(WaystoneDestination.CODEC.decode(buffer));
        }
        return new WaystoneOpenPayload(source, sourceName, elevator, floor, floorCount, destinations);
    }

    private void write(RegistryFriendlyByteBuf buffer) {
        BlockPos.STREAM_CODEC.encode(buffer, this.source);
        buffer.writeUtf(this.sourceName, WaystoneEntry.MAX_NAME_LENGTH);
        buffer.writeBoolean(this.elevatorMode);
        buffer.writeVarInt(this.elevatorFloor);
        buffer.writeVarInt(this.elevatorFloorCount);
        buffer.writeVarInt(this.destinations.size());
        for (WaystoneDestination destination : this.destinations) {
            WaystoneDestination.CODEC.encode(buffer, destination);
        }
    }

    /**
     * Returns size unchanged when it lies in 0..maximum. WaystoneSyncPayload also uses it for its
     * entry count.
     */
    static int boundedSize(int size, int maximum) {
        if (size < 0 || size > maximum) {
            throw new IllegalArgumentException("Invalid bounded payload size " + size);
        }
        return size;
    }
}
