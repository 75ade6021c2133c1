/*
 * Carries a protocol number and four bitmasks to the client as a custom payload, registered as
 * clientbound in ItsAliveNetworking. The compact constructor normalises every field, and the
 * buffer constructor goes through it, so values decoded from the network get the same clamping and
 * masking as values built in code. write emits five VarInts in the same order the buffer
 * constructor reads them.
 */
package fr.zalvilio.sanctuary26.itsalive.network;

import fr.zalvilio.sanctuary26.itsalive.canaplia.CanapliaLegacyCatalog;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record CanapliaCodexPayload(
        int protocol,
        int personalMask,
        int sharedMask,
        int originHintMask,
        int conditionHintMask
) implements CustomPacketPayload {
    public static final int PROTOCOL_VERSION = 1;
    /**
     * Keeps only the low 16 bits of each mask, so each mask holds at most 16 bits of variant
     * state.
     */
    public static final int VARIANT_MASK = 0xffff;
    public static final Type<CanapliaCodexPayload> ID =
            new Type<>(CanapliaLegacyCatalog.id("codex_sync"));
    public static final StreamCodec<RegistryFriendlyByteBuf, CanapliaCodexPayload> CODEC =
            CustomPacketPayload.codec(CanapliaCodexPayload::write, CanapliaCodexPayload::new);

    /**
     * For example, protocol 5 becomes 1 and -3 becomes 0, while a mask of 0x10005 becomes 0x0005
     * and -1 becomes 0xffff.
     */
    public CanapliaCodexPayload {
        protocol = Math.clamp(protocol, 0, PROTOCOL_VERSION);
        personalMask &= VARIANT_MASK;
        sharedMask &= VARIANT_MASK;
        originHintMask &= VARIANT_MASK;
        conditionHintMask &= VARIANT_MASK;
    }

    private CanapliaCodexPayload(RegistryFriendlyByteBuf buffer) {
        this(
                buffer.readVarInt(),
                buffer.readVarInt(),
                buffer.readVarInt(),
                buffer.readVarInt(),
                buffer.readVarInt()
        );
    }

    /**
     * The field order here must match the reading constructor, or each mask would be decoded into
     * the wrong field.
     */
    private void write(RegistryFriendlyByteBuf buffer) {
        buffer.writeVarInt(protocol);
        buffer.writeVarInt(personalMask);
        buffer.writeVarInt(sharedMask);
        buffer.writeVarInt(originHintMask);
        buffer.writeVarInt(conditionHintMask);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return ID;
    }
}
