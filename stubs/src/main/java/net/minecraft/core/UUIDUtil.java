// Stand-in for Minecraft 26.1.2's UUIDUtil: codecs for UUIDs.
package net.minecraft.core;

import java.util.List;
import java.util.UUID;

import com.mojang.serialization.Codec;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;

public final class UUIDUtil {
    /** Four ints, most significant first, as the game stores UUIDs. */
    public static final Codec<UUID> CODEC = Codec.INT.listOf().xmap(UUIDUtil::fromInts, UUIDUtil::toInts);
    public static final Codec<UUID> STRING_CODEC = Codec.STRING.xmap(UUID::fromString, UUID::toString);
    public static final StreamCodec<ByteBuf, UUID> STREAM_CODEC = StreamCodec.of(
            (buffer, id) -> buffer.writeLong(id.getMostSignificantBits()).writeLong(id.getLeastSignificantBits()),
            buffer -> new UUID(buffer.readLong(), buffer.readLong()));

    private UUIDUtil() {
    }

    /**
     * There is no length check, so fewer than four ints throw IndexOutOfBoundsException, where the
     * game's codec reports a decode error.
     */
    private static UUID fromInts(List<Integer> ints) {
        return new UUID((long) ints.get(0) << 32 | ints.get(1) & 0xFFFFFFFFL,
                (long) ints.get(2) << 32 | ints.get(3) & 0xFFFFFFFFL);
    }

    private static List<Integer> toInts(UUID id) {
        long most = id.getMostSignificantBits();
        long least = id.getLeastSignificantBits();
        return List.of((int) (most >> 32), (int) most, (int) (least >> 32), (int) least);
    }
}
