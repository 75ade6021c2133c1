/*
 * Carries a health value and a tick count under the id s2c/meal_hearts. The values are written
 * unchanged and clamped only when they are decoded.
 */
package fr.zalvilio.sanctuary26.sanctuary.network;

import fr.zalvilio.sanctuary26.sanctuary.SanctuaryMod;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record MealHeartsPayload(float healthPoints, int remainingTicks) implements CustomPacketPayload {
    public static final Type<MealHeartsPayload> ID =
            new Type<>(SanctuaryMod.id("s2c/meal_hearts"));
    public static final StreamCodec<RegistryFriendlyByteBuf, MealHeartsPayload> CODEC =
            CustomPacketPayload.codec(MealHeartsPayload::write, MealHeartsPayload::new);

    private MealHeartsPayload(RegistryFriendlyByteBuf buffer) {
        // Decoding clamps health to 0..6 and ticks to 0..1200, so a sent 7.5 reads as 6 and -20
        // ticks read as 0; Math.clamp leaves a NaN float as NaN.
        this(Math.clamp(buffer.readFloat(), 0f, 6f), Math.clamp(buffer.readVarInt(), 0, 1200));
    }

    /**
     * Writes the values as they are held, so an instance outside those ranges on the sending side
     * differs from the one the receiver builds.
     */
    private void write(RegistryFriendlyByteBuf buffer) {
        buffer.writeFloat(this.healthPoints);
        buffer.writeVarInt(this.remainingTicks);
    }

    @Override public Type<? extends CustomPacketPayload> type() { return ID; }
}
