package fr.zalvilio.sanctuary26.sanctuary.client;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;

import fr.zalvilio.sanctuary26.sanctuary.HostTest;
import fr.zalvilio.sanctuary26.sanctuary.entity.SanctuarySeatEntity;

import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.Test;

@HostTest.Client
class SanctuarySittingClientTest extends HostTest {
    @Test
    void twoSneakPressesWithinSevenTicksSeatThePlayerAndALateOneDoesNot() {
        Minecraft client = host.client();
        player.setOnGround(true);
        SanctuarySittingClient.onSneakPress(client);
        host.tick(7);
        SanctuarySittingClient.onSneakPress(client);
        assertNull(player.getVehicle());

        host.tick(6);
        SanctuarySittingClient.onSneakPress(client);
        assertInstanceOf(SanctuarySeatEntity.class, player.getVehicle());
    }
}
