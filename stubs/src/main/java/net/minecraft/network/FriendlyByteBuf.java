// Stand-in for Minecraft 26.1.2's FriendlyByteBuf: a netty ByteBuf with the game's value encodings.
package net.minecraft.network;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.WrappedByteBuf;

import net.minecraft.core.BlockPos;

public class FriendlyByteBuf extends WrappedByteBuf {
    public static final int MAX_STRING_LENGTH = 32767;

    public FriendlyByteBuf(ByteBuf source) {
        super(source);
    }

    public int readVarInt() {
        return VarInt.read(this);
    }

    public FriendlyByteBuf writeVarInt(int value) {
        VarInt.write(this, value);
        return this;
    }

    /** 7 bits per byte, high bit set while more bytes follow (as VarInt, for longs). */
    public long readVarLong() {
        long value = 0L;
        for (int shift = 0; shift < 70; shift += 7) {
            byte next = readByte();
            value |= (long) (next & 0x7F) << shift;
            if ((next & 0x80) == 0) {
                return value;
            }
        }
        throw new IllegalStateException("VarLong too big");
    }

    public FriendlyByteBuf writeVarLong(long value) {
        while ((value & ~0x7FL) != 0L) {
            writeByte((int) (value & 0x7F) | 0x80);
            value >>>= 7;
        }
        writeByte((int) value);
        return this;
    }

    /** A VarInt length, then each value as a VarInt; a longer array than maxLength is refused. */
    public int[] readVarIntArray(int maxLength) {
        int length = readVarInt();
        // Throws IllegalArgumentException here, where the game throws netty's DecoderException.
        if (length > maxLength) {
            throw new IllegalArgumentException("VarIntArray with size " + length + " is bigger than allowed " + maxLength);
        }
        int[] values = new int[length];
        for (int index = 0; index < length; index++) {
            values[index] = readVarInt();
        }
        return values;
    }

    public FriendlyByteBuf writeVarIntArray(int[] values) {
        writeVarInt(values.length);
        for (int value : values) {
            writeVarInt(value);
        }
        return this;
    }

    public String readUtf() {
        return readUtf(MAX_STRING_LENGTH);
    }

    public String readUtf(int maxLength) {
        return readUtf(this, maxLength);
    }

    public FriendlyByteBuf writeUtf(String value) {
        return writeUtf(value, MAX_STRING_LENGTH);
    }

    public FriendlyByteBuf writeUtf(String value, int maxLength) {
        writeUtf(this, value, maxLength);
        return this;
    }

    /** A string as its UTF-8 byte count (VarInt) and bytes; at most maxLength characters. */
    public static String readUtf(ByteBuf buffer, int maxLength) {
        int bytes = VarInt.read(buffer);
        // Both length checks throw IllegalStateException, where the game throws netty's
        // DecoderException.
        if (bytes < 0 || bytes > maxLength * 3) {
            throw new IllegalStateException("String of " + bytes + " bytes is longer than " + maxLength * 3);
        }
        String value = buffer.readCharSequence(bytes, StandardCharsets.UTF_8).toString();
        if (value.length() > maxLength) {
            throw new IllegalStateException("String of " + value.length() + " chars is longer than " + maxLength);
        }
        return value;
    }

    public static void writeUtf(ByteBuf buffer, CharSequence value, int maxLength) {
        // Throws IllegalStateException, where the game throws netty's EncoderException.
        if (value.length() > maxLength) {
            throw new IllegalStateException("String of " + value.length() + " chars is longer than " + maxLength);
        }
        byte[] bytes = value.toString().getBytes(StandardCharsets.UTF_8);
        VarInt.write(buffer, bytes.length);
        buffer.writeBytes(bytes);
    }

    public BlockPos readBlockPos() {
        return BlockPos.of(readLong());
    }

    public FriendlyByteBuf writeBlockPos(BlockPos pos) {
        writeLong(pos.asLong());
        return this;
    }

    public UUID readUUID() {
        return new UUID(readLong(), readLong());
    }

    public FriendlyByteBuf writeUUID(UUID id) {
        writeLong(id.getMostSignificantBits());
        writeLong(id.getLeastSignificantBits());
        return this;
    }

}
