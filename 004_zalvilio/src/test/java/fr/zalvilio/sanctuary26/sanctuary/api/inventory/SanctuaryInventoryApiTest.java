/*
 * Tests two inventory APIs on the shared host. For currency storage, two Vault providers are
 * registered: counts sum across them, and removals take from them in registration order, with the
 * returned total held to the amount asked even when a provider over-reports. For the player view,
 * a non-op player joins and its inventory rank is raised to see how many slots the view exposes.
 * The test then finds and partly removes an emerald held in the overflow container.
 */
package fr.zalvilio.sanctuary26.sanctuary.api.inventory;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.Map;


import fr.zalvilio.sanctuary26.sanctuary.HostTest;
import fr.zalvilio.sanctuary26.sanctuary.gameplay.SanctuaryOverflowAccess;
import fr.zalvilio.sanctuary26.sanctuary.progression.SanctuaryProgressionService;
import fr.zalvilio.sanctuary26.sanctuary.progression.SanctuaryStat;

import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

class SanctuaryInventoryApiTest extends HostTest {
    /** A vault as 001 registers one; {@code reportFactor} makes it claim more than it removed. */
    private record Vault(Map<Item, Integer> held, int reportFactor) implements SanctuaryCurrencyStorage.Provider {
        @Override
        public int count(ServerPlayer owner, Item item) {
            return held.getOrDefault(item, 0);
        }

        @Override
        public int remove(ServerPlayer owner, Item item, int amount) {
            // Never removes more than is held: asking 7 from a vault holding 5 takes 5 and leaves
            // 0.
            int removed = Math.min(amount, count(owner, item));
            held.put(item, count(owner, item) - removed);
            // With reportFactor 10, removing 2 reports 20, more than was taken.
            return removed * reportFactor;
        }
    }

    @Test
    void currencyProvidersAreCountedAndDrainedInRegistrationOrder() {
        Vault first = new Vault(new HashMap<>(Map.of(Items.EMERALD, 5)), 1);
        // The second vault's negative diamond count must still count as 0 in the diamond check
        // below.
        Vault second = new Vault(new HashMap<>(Map.of(Items.EMERALD, 4, Items.DIAMOND, -3)), 10);
        SanctuaryCurrencyStorage.register(Identifier.parse("test:first"), first);
        SanctuaryCurrencyStorage.register(Identifier.parse("test:second"), second);
        // Reusing an id is refused with IllegalStateException, even for a different provider.
        assertThrows(IllegalStateException.class, () -> SanctuaryCurrencyStorage.register(Identifier.parse("test:first"), second));

        // 5 from the first vault plus 4 from the second.
        assertEquals(9, SanctuaryCurrencyStorage.countAdditional(player, Items.EMERALD));
        assertEquals(0, SanctuaryCurrencyStorage.countAdditional(player, Items.DIAMOND));
        // Of 7 requested, the first vault gives all 5 and the second gives 2 but reports 20. The
        // call still returns 7, leaving the second vault with 2.
        assertEquals(7, SanctuaryCurrencyStorage.removeAdditional(player, Items.EMERALD, 7));
        assertEquals(Map.of(Items.EMERALD, 0), first.held());
        assertEquals(2, SanctuaryCurrencyStorage.countAdditional(player, Items.EMERALD));
        // The second vault removes 1 and reports 10, yet 1 is returned. Asking for zero next
        // removes nothing.
        assertEquals(1, SanctuaryCurrencyStorage.removeAdditional(player, Items.EMERALD, 1));
        assertEquals(0, SanctuaryCurrencyStorage.removeAdditional(player, Items.EMERALD, 0));
    }

    @Test
    void viewListsOnlyTheRowsTheInventoryRankUnlocks() {
        ServerPlayer viewer = host.join("Viewer", false);
        // A new player has 9 unlocked entries and no storage entries.
        assertEquals(9, SanctuaryPlayerInventoryView.unlockedRows(viewer).size());
        assertTrue(SanctuaryPlayerInventoryView.storageRows(viewer).isEmpty());

        SanctuaryProgressionService.setStatRank(viewer, SanctuaryStat.INVENTORY, 2);
        // Rank 2 exposes 18 storage entries.
        assertEquals(18, SanctuaryPlayerInventoryView.storageRows(viewer).size());

        SanctuaryProgressionService.setStatRank(viewer, SanctuaryStat.INVENTORY, 5);
        var rows = SanctuaryPlayerInventoryView.unlockedRows(viewer);
        // At rank 5 there are 54 entries, and entry 36 is backed by the very overflow container
        // that of() returns.
        assertEquals(54, rows.size());
        assertSame(SanctuaryOverflowAccess.of(viewer), rows.get(36).container());
        SanctuaryOverflowAccess.of(viewer).setItem(3, new ItemStack(Items.EMERALD, 5));
        viewer.getInventory().setItem(Inventory.SLOT_OFFHAND, new ItemStack(Items.BREAD));

        // The found entry's slot is its index within its own container: 3 in the overflow
        // container, where the emerald was put.
        var found = SanctuaryPlayerInventoryView.findFirst(viewer, stack -> stack.is(Items.EMERALD)).orElseThrow();
        assertEquals(3, found.slot());
        // Takes 2 of the 5 emeralds out of the underlying container, leaving 3 there.
        assertEquals(2, found.remove(2).getCount());
        assertEquals(3, SanctuaryOverflowAccess.of(viewer).getItem(3).getCount());
        assertTrue(SanctuaryPlayerInventoryView.offhand(viewer).stack().is(Items.BREAD));
    }
}
