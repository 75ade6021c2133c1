/*
 * Checks the sit request sent over the client channel, the seat entity it creates, and the
 * clean-up on disconnect. It runs against the shared host player and overworld from HostTest.
 */
package fr.zalvilio.sanctuary26.sanctuary.gameplay;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.zalvilio.sanctuary26.sanctuary.HostTest;
import fr.zalvilio.sanctuary26.sanctuary.entity.SanctuarySeatEntity;
import fr.zalvilio.sanctuary26.sanctuary.network.SitRequestPayload;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.world.entity.Entity;

import org.junit.jupiter.api.Test;

class SanctuarySittingTest extends HostTest {
    @Test
    void sitRequestSeatsAGroundedPlayerAndDisconnectRemovesTheSeat() {
        // A player in the air gets no vehicle from a sit request, so only a grounded player can be
        // seated.
        player.setOnGround(false);
        ClientPlayNetworking.send(new SitRequestPayload());
        assertNull(player.getVehicle());

        player.setOnGround(true);
        ClientPlayNetworking.send(new SitRequestPayload());
        Entity seat = player.getVehicle();
        assertTrue(seat instanceof SanctuarySeatEntity);
        assertTrue(overworld.getAllEntities().contains(seat));
        // A second request while already seated keeps the same seat and adds no extra passenger.
        ClientPlayNetworking.send(new SitRequestPayload());
        assertSame(seat, player.getVehicle());
        assertFalse(seat.getPassengers().size() > 1);

        // Fires the disconnect event directly, as the server would when the connection closes, so
        // the seat is dismounted and removed without a real logout.
        ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(player.connection, server);
        assertNull(player.getVehicle());
        assertTrue(seat.isRemoved());
    }
}
