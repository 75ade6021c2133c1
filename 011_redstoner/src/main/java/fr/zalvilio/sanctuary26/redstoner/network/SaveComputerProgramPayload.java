/*
 * Client-to-server message carrying a computer's position and its new program source. The compact
 * constructor caps the text at RedstoneProgram.MAX_PROGRAM_CHARS, and the codec reads and writes
 * with that same cap.
 */
package fr.zalvilio.sanctuary26.redstoner.network;

import fr.zalvilio.sanctuary26.redstoner.RedStonerMod;
import fr.zalvilio.sanctuary26.redstoner.vm.RedstoneProgram;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record SaveComputerProgramPayload(BlockPos pos, String program) implements CustomPacketPayload {
    public static final Type<SaveComputerProgramPayload> TYPE =
            new Type<>(RedStonerMod.id("c2s/save_computer_program"));
    public static final StreamCodec<RegistryFriendlyByteBuf, SaveComputerProgramPayload> STREAM_CODEC =
            StreamCodec.of(SaveComputerProgramPayload::write, SaveComputerProgramPayload::read);

    /**
     * Null becomes an empty program, and longer text keeps only its first MAX_PROGRAM_CHARS
     * characters. For a program 10 characters over the limit, substring drops those last 10.
     */
    public SaveComputerProgramPayload {
        pos = pos == null ? BlockPos.ZERO : pos.immutable();
        String safe = program == null ? "" : program;
        program = safe.substring(0, Math.min(RedstoneProgram.MAX_PROGRAM_CHARS, safe.length()));
    }

    private static SaveComputerProgramPayload read(RegistryFriendlyByteBuf buffer) {
        // readUtf with the cap rejects a longer string from the wire. write uses the same cap, and
        // the constructor's truncation keeps the text within it.
        return new SaveComputerProgramPayload(buffer.readBlockPos(), buffer.readUtf(RedstoneProgram.MAX_PROGRAM_CHARS));
    }

    private static void write(RegistryFriendlyByteBuf buffer, SaveComputerProgramPayload payload) {
        buffer.writeBlockPos(payload.pos);
        buffer.writeUtf(payload.program, RedstoneProgram.MAX_PROGRAM_CHARS);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
