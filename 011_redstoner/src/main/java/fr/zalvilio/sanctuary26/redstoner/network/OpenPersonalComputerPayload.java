/*
 * Describes the server-to-client packet that opens a personal computer screen. It carries the
 * computer and bound-server UUIDs, owner and device names, a power state, a boot countdown and
 * intro revision counters. The compact constructor replaces nulls with fallbacks and clamps
 * numbers, and read runs it again on decoded values. The power state travels as its enum ordinal,
 * so read and write depend on PersonalComputerPowerState keeping its constant order.
 */
package fr.zalvilio.sanctuary26.redstoner.network;

import fr.zalvilio.sanctuary26.redstoner.RedStonerMod;
import fr.zalvilio.sanctuary26.redstoner.block.entity.PersonalComputerPowerState;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record OpenPersonalComputerPayload(
        BlockPos pos,
        UUID computerId,
        UUID boundServerId,
        String ownerName,
        String deviceName,
        PersonalComputerPowerState powerState,
        int bootTicksRemaining,
        int introRevision,
        int introRevisionSeen,
        int shellVersion) implements CustomPacketPayload {

    private static final UUID NIL_UUID = new UUID(0L, 0L);
    public static final Type<OpenPersonalComputerPayload> TYPE = new Type<>(RedStonerMod.id("s2c/open_personal_computer"));

    public static final StreamCodec<RegistryFriendlyByteBuf, OpenPersonalComputerPayload> STREAM_CODEC =
            StreamCodec.of((buffer, payload) -> write(buffer, payload), buffer -> read(buffer));

    public OpenPersonalComputerPayload {
        pos = pos == null ? BlockPos.ZERO : pos.immutable();
        computerId = computerId == null ? NIL_UUID : computerId;
        boundServerId = boundServerId == null ? NIL_UUID : boundServerId;
        ownerName = limited(ownerName, 32, "Player");
        deviceName = limited(deviceName, 32, "Personal Computer");
        powerState = powerState == null ? PersonalComputerPowerState.OFF : powerState;
        // Boot ticks stay within 0..1200, so 5000 becomes 1200. The shellVersion clamp has both
        // bounds at 1, so every instance stores 1.
        bootTicksRemaining = Math.max(0, Math.min(1200, bootTicksRemaining));
        introRevision = Math.max(0, introRevision);
        introRevisionSeen = Math.max(0, introRevisionSeen);
        shellVersion = Math.max(1, Math.min(1, shellVersion));
    }

    /**
     * Short form for callers that only know the names and shell version. Both ids become the nil
     * UUID, power is OFF and all counters are 0, so introductionRequired returns false.
     */
    public OpenPersonalComputerPayload(
            BlockPos pos,
            String ownerName,
            String deviceName,
            int shellVersion) {
        this(pos, NIL_UUID, NIL_UUID, ownerName, deviceName, PersonalComputerPowerState.OFF, 0, 0, 0, shellVersion);
    }

    /**
     * True only while the seen revision lags, as with revision 3 and seen 2. An equal or higher
     * seen value returns false.
     */
    public boolean introductionRequired() {
        return this.introRevisionSeen < this.introRevision;
    }

    private static OpenPersonalComputerPayload read(RegistryFriendlyByteBuf buffer) {
        BlockPos pos = buffer.readBlockPos();
        UUID computerId = buffer.readUUID();
        UUID boundServerId = buffer.readUUID();
        String ownerName = buffer.readUtf(32);
        String deviceName = buffer.readUtf(32);
        // An ordinal outside the enum is clamped into range rather than rejected. A negative value
        // picks the first constant, and anything past the end picks the last.
        int stateOrdinal = buffer.readVarInt();
        PersonalComputerPowerState[] states = PersonalComputerPowerState.values();
        PersonalComputerPowerState state = states[Math.max(0, Math.min(states.length - 1, stateOrdinal))];
        return new OpenPersonalComputerPayload(
                pos,
                computerId,
                boundServerId,
                ownerName,
                deviceName,
                state,
                buffer.readVarInt(),
                buffer.readVarInt(),
                buffer.readVarInt(),
                buffer.readVarInt());
    }

    private static void write(RegistryFriendlyByteBuf buffer, OpenPersonalComputerPayload payload) {
        buffer.writeBlockPos(payload.pos);
        buffer.writeUUID(payload.computerId);
        buffer.writeUUID(payload.boundServerId);
        buffer.writeUtf(payload.ownerName, 32);
        buffer.writeUtf(payload.deviceName, 32);
        buffer.writeVarInt(payload.powerState.ordinal());
        buffer.writeVarInt(payload.bootTicksRemaining);
        buffer.writeVarInt(payload.introRevision);
        buffer.writeVarInt(payload.introRevisionSeen);
        buffer.writeVarInt(payload.shellVersion);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /**
     * Null or blank input, including whitespace only, takes the fallback. The result is then cut
     * to maximum chars, so a 40-char name keeps 32.
     */
    private static String limited(String value, int maximum, String fallback) {
        String safe = value == null || value.isBlank() ? fallback : value;
        return safe.substring(0, Math.min(maximum, safe.length()));
    }
}
