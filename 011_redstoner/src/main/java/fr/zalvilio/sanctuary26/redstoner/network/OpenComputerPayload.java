/*
 * Describes the server-to-client packet that opens a computer screen. It holds a program text, a
 * status line, up to six input and six output signal levels, a comparator level, two item counts
 * and two flags. The compact constructor clamps each field into the limits that write and read
 * use, so a value built on the server fits the codec. Decoded values pass through the same clamps.
 */
package fr.zalvilio.sanctuary26.redstoner.network;

import fr.zalvilio.sanctuary26.redstoner.RedStonerMod;
import fr.zalvilio.sanctuary26.redstoner.vm.RedstoneProgram;

import java.util.Arrays;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record OpenComputerPayload(
        BlockPos pos,
        String program,
        String status,
        int[] inputs,
        int[] outputs,
        int comparator,
        int inputItems,
        int outputItems,
        boolean powered,
        boolean controller) implements CustomPacketPayload {

    public static final Type<OpenComputerPayload> TYPE = new Type<>(RedStonerMod.id("s2c/open_computer"));

    public static final StreamCodec<RegistryFriendlyByteBuf, OpenComputerPayload> STREAM_CODEC =
            StreamCodec.of((buffer, payload) -> write(buffer, payload), buffer -> read(buffer));

    /**
     * Each string is cut to its char limit so that the matching writeUtf limit holds. Item counts
     * are held to 0..64, so 70 becomes 64.
     */
    public OpenComputerPayload {
        pos = pos == null ? BlockPos.ZERO : pos.immutable();
        program = limited(program, RedstoneProgram.MAX_PROGRAM_CHARS);
        status = limited(status, 256);
        inputs = boundedSignals(inputs);
        outputs = boundedSignals(outputs);
        comparator = clamp(comparator);
        inputItems = Math.max(0, Math.min(64, inputItems));
        outputItems = Math.max(0, Math.min(64, outputItems));
    }

    /**
     * Field order here must mirror write exactly. Each signal array is read with a cap of six
     * entries, which matches the six that boundedSignals keeps.
     */
    private static OpenComputerPayload read(RegistryFriendlyByteBuf buffer) {
        return new OpenComputerPayload(
                buffer.readBlockPos(),
                buffer.readUtf(RedstoneProgram.MAX_PROGRAM_CHARS),
                buffer.readUtf(256),
                buffer.readVarIntArray(6),
                buffer.readVarIntArray(6),
                buffer.readVarInt(),
                buffer.readVarInt(),
                buffer.readVarInt(),
                buffer.readBoolean(),
                buffer.readBoolean());
    }

    private static void write(RegistryFriendlyByteBuf buffer, OpenComputerPayload payload) {
        buffer.writeBlockPos(payload.pos);
        buffer.writeUtf(payload.program, RedstoneProgram.MAX_PROGRAM_CHARS);
        buffer.writeUtf(payload.status, 256);
        buffer.writeVarIntArray(payload.inputs);
        buffer.writeVarIntArray(payload.outputs);
        buffer.writeVarInt(payload.comparator);
        buffer.writeVarInt(payload.inputItems);
        buffer.writeVarInt(payload.outputItems);
        buffer.writeBoolean(payload.powered);
        buffer.writeBoolean(payload.controller);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /**
     * Null yields an empty array. Otherwise the first six entries are copied, so the caller's
     * array is not kept, and each entry is clamped to 0..15; for example, {20, -3, 7} becomes {15,
     * 0, 7}.
     */
    private static int[] boundedSignals(int[] value) {
        int[] result = value == null ? new int[0] : Arrays.copyOf(value, Math.min(6, value.length));
        for (int index = 0; index < result.length; index++) {
            result[index] = clamp(result[index]);
        }
        return result;
    }

    private static int clamp(int value) {
        return Math.max(0, Math.min(15, value));
    }

    /**
     * Truncates by UTF-16 chars, so a 300-char status keeps its first 256. Null becomes an empty
     * string.
     */
    private static String limited(String value, int maximum) {
        String safe = value == null ? "" : value;
        return safe.substring(0, Math.min(maximum, safe.length()));
    }
}
