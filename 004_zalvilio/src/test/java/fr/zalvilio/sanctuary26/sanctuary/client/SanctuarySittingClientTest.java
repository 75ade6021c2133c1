/*
 * Drives sneak presses through the keyboard to test sitting. With stone under the player, two
 * presses close enough together seat the player on a SanctuarySeatEntity, a pair too far apart
 * does not, and one sneak while seated gets the player up after a tick.
 */
package fr.zalvilio.sanctuary26.sanctuary.client;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;

import fr.zalvilio.sanctuary26.sanctuary.HostTest;
import fr.zalvilio.sanctuary26.sanctuary.entity.SanctuarySeatEntity;

import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

@HostTest.Client
class SanctuarySittingClientTest extends HostTest {
    /** Each sneak press goes through the keyboard handler and is followed by one client tick. */
    @Test
    void twoSneakPressesWithinSevenTicksSeatThePlayerALateOneDoesNotAndASneakOnTheSeatGetsItUp() {
        // Puts a stone block under the player for the player to sit on.
        overworld.setBlockAndUpdate(player.blockPosition().below(), Blocks.STONE.defaultBlockState());
        host.key("sneak");
        // The first press's own tick plus these six means seven ticks pass before the second
        // press, which the test expects to be too late.
        host.tick(6);
        host.key("sneak");
        assertNull(player.getVehicle());

        // The second press's tick plus five makes six ticks, within the window, so this third
        // press pairs with the second.
        host.tick(5);
        host.key("sneak");
        assertInstanceOf(SanctuarySeatEntity.class, player.getVehicle());

        // The seat still holds after a further tick; only the next sneak releases it.
        host.tick(1);
        assertInstanceOf(SanctuarySeatEntity.class, player.getVehicle());
        host.key("sneak");
        host.tick(1);
        assertNull(player.getVehicle());
    }
}
