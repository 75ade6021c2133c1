package fr.zalvilio.sanctuary26.sanctuary.client;

import fr.zalvilio.sanctuary26.sanctuary.network.SitRequestPayload;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;

/**
 * Sends the sit request on a double press of the sneak key: the second press must come within
 * DOUBLE_PRESS_TICKS client ticks of the first. The server decides whether the player may sit.
 */
public final class SanctuarySittingClient {
    private static final int DOUBLE_PRESS_TICKS = 7;

    /** Client ticks left in which a second press counts; 0 when no first press is pending. */
    private static int window;

    private SanctuarySittingClient() {
    }

    public static void onSneakPress(Minecraft client) {
        if (window == 0) {
            window = DOUBLE_PRESS_TICKS;
            return;
        }
        window = 0;
        if (client.player != null && !client.player.isPassenger() && ClientPlayNetworking.canSend(SitRequestPayload.ID)) {
            ClientPlayNetworking.send(new SitRequestPayload());
        }
    }

    public static void tick(Minecraft client) {
        if (window > 0) {
            window--;
        }
    }

    public static void reset() {
        window = 0;
    }
}
