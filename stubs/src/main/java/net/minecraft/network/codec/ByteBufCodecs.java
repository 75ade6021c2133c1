// Stand-in for Minecraft 26.1.2's ByteBufCodecs: StreamCodecs for plain values over a netty ByteBuf.
package net.minecraft.network.codec;

import java.util.function.IntFunction;
import java.util.function.ToIntFunction;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.VarInt;

public final class ByteBufCodecs {
    public static final StreamCodec<ByteBuf, Boolean> BOOL = StreamCodec.of(ByteBuf::writeBoolean, ByteBuf::readBoolean);
    public static final StreamCodec<ByteBuf, Integer> INT = StreamCodec.of(ByteBuf::writeInt, ByteBuf::readInt);
    public static final StreamCodec<ByteBuf, Integer> VAR_INT = StreamCodec.of(VarInt::write, VarInt::read);
    public static final StreamCodec<ByteBuf, Long> LONG = StreamCodec.of(ByteBuf::writeLong, ByteBuf::readLong);
    public static final StreamCodec<ByteBuf, Float> FLOAT = StreamCodec.of(ByteBuf::writeFloat, ByteBuf::readFloat);
    public static final StreamCodec<ByteBuf, Double> DOUBLE = StreamCodec.of(ByteBuf::writeDouble, ByteBuf::readDouble);
    public static final StreamCodec<ByteBuf, String> STRING_UTF8 = StreamCodec.of(
            (buffer, value) -> FriendlyByteBuf.writeUtf(buffer, value, FriendlyByteBuf.MAX_STRING_LENGTH),
            buffer -> FriendlyByteBuf.readUtf(buffer, FriendlyByteBuf.MAX_STRING_LENGTH));

    private ByteBufCodecs() {
    }

    /** A value written as its VarInt id. */
    public static <T> StreamCodec<ByteBuf, T> idMapper(IntFunction<T> byId, ToIntFunction<T> toId) {
        return StreamCodec.of((buffer, value) -> VarInt.write(buffer, toId.applyAsInt(value)),
                buffer -> byId.apply(VarInt.read(buffer)));
    }
}
