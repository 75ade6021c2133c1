/*
 * Sends one boolean, whether the player holds the lift control, from client to server as a custom
 * play payload. The codec writes and reads just that boolean in the same order, and type() returns
 * the ID that the server receiver is registered under.
 */
package fr.zalvilio.sanctuary26.onlyfun.chickenboat;

import fr.zalvilio.sanctuary26.onlyfun.OnlyFunMod;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record ChickenBoatControlPayload(boolean up) implements CustomPacketPayload {
	public static final CustomPacketPayload.Type<ChickenBoatControlPayload> ID = new CustomPacketPayload.Type<>(
		OnlyFunMod.id("c2s/chicken_boat_control")
	);
	public static final StreamCodec<RegistryFriendlyByteBuf, ChickenBoatControlPayload> CODEC = CustomPacketPayload.codec(
		ChickenBoatControlPayload::write,
		ChickenBoatControlPayload::new
	);

	/**
	 * Reads exactly the one boolean that write puts out, so decoding stays in step with encoding.
	 */
	private ChickenBoatControlPayload(RegistryFriendlyByteBuf buffer) {
		this(buffer.readBoolean());
	}

	private void write(RegistryFriendlyByteBuf buffer) {
		buffer.writeBoolean(this.up);
	}

	@Override
	public Type<? extends CustomPacketPayload> type() {
		return ID;
	}
}
