/*
 * Checks that 47 of SanctuaryCapes.PATHS resolve to a registered SanctuaryCapeItem. It also checks
 * that a CapeSyncPayload reaches the client on join with an empty cape id, when a cape is set in
 * the cape slot, and after respawn. A global client receiver records every payload in arrival
 * order.
 */
package fr.zalvilio.sanctuary26.sanctuary.gameplay;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.zalvilio.sanctuary26.sanctuary.HostTest;
import fr.zalvilio.sanctuary26.sanctuary.SanctuaryMod;
import fr.zalvilio.sanctuary26.sanctuary.network.CapeSyncPayload;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

class SanctuaryCapesTest extends HostTest {
    @Test
    void capesAreRegisteredAndTheEquippedCapeIsSentOnJoinEquipAndRespawn() {
        // A path whose item is missing or of another type fails the instanceof check, so it drops
        // out of the count.
        assertEquals(47, SanctuaryCapes.PATHS.stream()
                .filter(path -> BuiltInRegistries.ITEM.getValue(SanctuaryMod.id(path)) instanceof SanctuaryCapeItem).count());
        List<CapeSyncPayload> received = new ArrayList<>();
        ClientPlayNetworking.registerGlobalReceiver(CapeSyncPayload.ID, (payload, context) -> received.add(payload));

        host.tick(1);
        // One tick delivers the join sync: the player's UUID, an empty cape id and two null
        // fields.
        assertEquals(List.of(new CapeSyncPayload(player.getUUID(), "", null, null)), received);

        SanctuaryCapeSlot slot = new SanctuaryCapeSlot(new SanctuaryCapeContainer(player), 0, 0);
        // The cape slot refuses a diamond and accepts a cape item.
        assertFalse(slot.mayPlace(new ItemStack(Items.DIAMOND)));
        ItemStack cape = new ItemStack(BuiltInRegistries.ITEM.getValue(SanctuaryMod.id("moon_cape")));
        assertTrue(slot.mayPlace(cape));
        slot.set(cape);
        // Setting the slot sends a fresh payload carrying the item's registry id.
        assertEquals("sanctuary:moon_cape", received.getLast().capeItemId());

        received.clear();
        // Fires the respawn event directly, with the player as both old and new player and alive
        // set to false; exactly one payload must follow.
        ServerPlayerEvents.AFTER_RESPAWN.invoker().afterRespawn(player, player, false);
        assertEquals(List.of(new CapeSyncPayload(player.getUUID(), "sanctuary:moon_cape", null, null)), received);
    }
}
