/*
 * Client-side setup that registers a J key binding under its own controls category and hooks a
 * handler that runs at the end of every client tick. While a player and level exist, the handler
 * turns queued key presses into action request packets. While the player rides a boat carrying a
 * chicken, it also streams the jump key state to the server and applies the same lift locally.
 */
package fr.zalvilio.sanctuary26.onlyfun.client;

import com.mojang.blaze3d.platform.InputConstants;

import fr.zalvilio.sanctuary26.iliketomoveit.physics.VehicleFlightPhysics;
import fr.zalvilio.sanctuary26.onlyfun.OnlyFunMod;
import fr.zalvilio.sanctuary26.onlyfun.chickenboat.ChickenBoatControlPayload;
import fr.zalvilio.sanctuary26.onlyfun.chickenboat.ChickenBoatUtil;
import fr.zalvilio.sanctuary26.onlyfun.network.ShitActionRequestPayload;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.KeyMapping;
import net.minecraft.world.entity.vehicle.boat.AbstractBoat;

import org.lwjgl.glfw.GLFW;

public final class OnlyFunClient implements ClientModInitializer {
    private static final KeyMapping.Category ONLY_FUN_CATEGORY = KeyMapping.Category.register(OnlyFunMod.id("onlyfun"));
    /**
     * Assigned in onInitializeClient before the tick handler is registered, so the handler never
     * reads it unset.
     */
    private static KeyMapping shitKey;

    @Override
    public void onInitializeClient() {
        shitKey = KeyMappingHelper.registerKeyMapping(new KeyMapping(
                "key.onlyfun.shit",
                InputConstants.Type.KEYSYM,
                GLFW.GLFW_KEY_J,
                ONLY_FUN_CATEGORY
        ));
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            if (client.player == null || client.level == null) return;
            // Drains every click queued since the last tick, so several quick presses each send
            // their own request; presses are dropped when the server cannot accept the packet.
            while (shitKey.consumeClick()) {
                if (ClientPlayNetworking.canSend(ShitActionRequestPayload.ID)) {
                    ClientPlayNetworking.send(new ShitActionRequestPayload());
                }
            }
            if (client.player.getVehicle() instanceof AbstractBoat boat && ChickenBoatUtil.hasChickenPassenger(boat)) {
                if (!ClientPlayNetworking.canSend(ChickenBoatControlPayload.ID)) return;
                boolean up = client.options.keyJump.isDown();
                // Sent every tick while mounted, including false when jump is released, so the
                // last value sent always matches the key.
                ClientPlayNetworking.send(new ChickenBoatControlPayload(up));
                // Apply the lift locally too so the boat responds without waiting for the server
                VehicleFlightPhysics.applyChickenLift(boat, up);
            }
        });
    }
}
