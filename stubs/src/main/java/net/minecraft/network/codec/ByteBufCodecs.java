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
    public static final StreamCodec<ByteBuf, Long> VAR_LONG = StreamCodec.of(ByteBufCodecs::writeVarLong, ByteBufCodecs::readVarLong);
    public static final StreamCodec<ByteBuf, Long> LONG = StreamCodec.of(ByteBuf::writeLong, ByteBuf::readLong);
    public static final StreamCodec<ByteBuf, Float> FLOAT = StreamCodec.of(ByteBuf::writeFloat, ByteBuf::readFloat);
    public static final StreamCodec<ByteBuf, Double> DOUBLE = StreamCodec.of(ByteBuf::writeDouble, ByteBuf::readDouble);
    public static final StreamCodec<ByteBuf, String> STRING_UTF8 = StreamCodec.of(
            (buffer, value) -> FriendlyByteBuf.writeUtf(buffer, value, FriendlyByteBuf.MAX_STRING_LENGTH),
            buffer -> FriendlyByteBuf.readUtf(buffer, FriendlyByteBuf.MAX_STRING_LENGTH));

    private ByteBufCodecs() {
    }

    /** A long in 7-bit groups, high bit set while more bytes follow (as a VarInt). */
    private static void writeVarLong(ByteBuf buffer, long value) {
        while ((value & ~0x7FL) != 0L) {
            buffer.writeByte((int) (value & 0x7FL) | 0x80);
            value >>>= 7;
        }
        buffer.writeByte((int) value);
    }

    private static long readVarLong(ByteBuf buffer) {
        long value = 0L;
        for (int shift = 0; shift < 70; shift += 7) {
            byte next = buffer.readByte();
            value |= (long) (next & 0x7F) << shift;
            if ((next & 0x80) == 0) {
                return value;
            }
        }
        throw new IllegalStateException("VarLong too big");
    }

    /** A value sent as the JSON text of its codec. */
    public static <B extends ByteBuf, T> StreamCodec<B, T> fromCodecWithRegistries(com.mojang.serialization.Codec<T> codec) {
        // The value travels as JSON text through JsonOps, and no registries are used; the game
        // sends it as an NBT tag through registry-aware ops.
        return StreamCodec.of(
                (buffer, value) -> FriendlyByteBuf.writeUtf(buffer, codec.encodeStart(com.mojang.serialization.JsonOps.INSTANCE, value)
                        .getOrThrow().toString(), Integer.MAX_VALUE / 4),
                buffer -> codec.parse(com.mojang.serialization.JsonOps.INSTANCE,
                        com.google.gson.JsonParser.parseString(FriendlyByteBuf.readUtf(buffer, Integer.MAX_VALUE / 4))).getOrThrow());
    }

    /** A value written as its VarInt id. */
    public static <T> StreamCodec<ByteBuf, T> idMapper(IntFunction<T> byId, ToIntFunction<T> toId) {
        return StreamCodec.of((buffer, value) -> VarInt.write(buffer, toId.applyAsInt(value)),
                buffer -> byId.apply(VarInt.read(buffer)));
    }
}
