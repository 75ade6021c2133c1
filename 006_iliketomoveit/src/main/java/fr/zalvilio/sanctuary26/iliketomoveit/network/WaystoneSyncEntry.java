/*
 * One waystone as sent to clients: a name stripped and capped at WaystoneEntry.MAX_NAME_LENGTH,
 * plus an immutable position. A null name becomes empty and a null position becomes BlockPos.ZERO.
 */
package fr.zalvilio.sanctuary26.iliketomoveit.network;

import fr.zalvilio.sanctuary26.iliketomoveit.waystone.WaystoneEntry;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

public record WaystoneSyncEntry(String name, BlockPos pos) {
    public static final StreamCodec<RegistryFriendlyByteBuf, WaystoneSyncEntry> CODEC =
            StreamCodec.ofMember(WaystoneSyncEntry::write, WaystoneSyncEntry::read);

    public WaystoneSyncEntry {
        name = name == null ? "" : name.strip();
        name = name.substring(0, Math.min(WaystoneEntry.MAX_NAME_LENGTH, name.length()));
        pos = pos == null ? BlockPos.ZERO : pos.immutable();
    }

    /**
     * Reads the name before the position, matching write. Swapping either side would misparse
     * every later byte of the enclosing payload.
     */
    private static WaystoneSyncEntry read(RegistryFriendlyByteBuf buffer) {
        return new WaystoneSyncEntry(buffer.readUtf(WaystoneEntry.MAX_NAME_LENGTH), BlockPos.STREAM_CODEC.decode(buffer));
    }

    private void write(RegistryFriendlyByteBuf buffer) {
        buffer.writeUtf(this.name, WaystoneEntry.MAX_NAME_LENGTH);
        BlockPos.STREAM_CODEC.encode(buffer, this.pos);
    }
}
