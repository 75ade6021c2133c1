package fr.zalvilio.sanctuary26.sanctuary.client;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;

import fr.zalvilio.sanctuary26.sanctuary.HostTest;
import fr.zalvilio.sanctuary26.sanctuary.entity.SanctuarySeatEntity;

import org.junit.jupiter.api.Test;

@HostTest.Client
class SanctuarySittingClientTest extends HostTest {
    /** Each sneak press goes through the keyboard handler and is followed by one client tick. */
    @Test
    void twoSneakPressesWithinSevenTicksSeatThePlayerAndALateOneDoesNot() {
        player.setOnGround(true);
        host.key("sneak");
        host.tick(6);
        host.key("sneak");
        assertNull(player.getVehicle());

        host.tick(5);
        host.key("sneak");
        assertInstanceOf(SanctuarySeatEntity.class, player.getVehicle());
    }
}
