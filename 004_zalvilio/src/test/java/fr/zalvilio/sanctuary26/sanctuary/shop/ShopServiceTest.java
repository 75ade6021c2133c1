/*
 * Tests the shop, paid in rubies and sapphires, through request and action payloads. A catalogue
 * provider with six offers and a daily count of 5 is registered once, and a buyer is joined with a
 * client that records shop snapshots. Before each test the SHOP unlock is granted again and the
 * inventory cleared, since one test revokes the unlock. The act method sends an action and returns
 * the status of the snapshot the server answers with. The snapshot method keeps the latest
 * non-null snapshot in last, so later assertions can read balances and offer lists.
 */
package fr.zalvilio.sanctuary26.sanctuary.shop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.zalvilio.sanctuary26.sanctuary.HostTest;
import fr.zalvilio.sanctuary26.sanctuary.network.ShopActionPayload;
import fr.zalvilio.sanctuary26.sanctuary.network.ShopRequestPayload;
import fr.zalvilio.sanctuary26.sanctuary.network.ShopSnapshotPayload;
import fr.zalvilio.sanctuary26.sanctuary.progression.SanctuaryProgressionService;
import fr.zalvilio.sanctuary26.sanctuary.progression.SanctuaryUnlock;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ShopServiceTest extends HostTest {
    /**
     * Both currency items are obtained through MarketPlayer.anotherworld by name.
     */
    static Item ruby;
    static Item sapphire;
    static ServerPlayer buyer;

    @BeforeAll
    static void setUpShop() {
        ruby = MarketPlayer.anotherworld("ruby");
        sapphire = MarketPlayer.anotherworld("sapphire");
        ShopOfferCatalog.registerProvider(new ShopCatalogProvider() {
            // The daily count of 5 is below the six offers listed, yet the first test sees only
            // three daily offers in the snapshot.
            public int dailyOfferCount() {
                return 5;
            }

            public List<ShopOffer> allOffers() {
                return List.of(new ShopOffer("minecraft:diamond", 2, 10, 4), new ShopOffer("minecraft:emerald", 8, 6, 3),
                        new ShopOffer("minecraft:iron_ingot", 16, 4, 2), new ShopOffer("minecraft:gold_ingot", 4, 5, 2),
                        new ShopOffer("minecraft:nether_star", 1, 40, 9), new ShopOffer("minecraft:torch", 32, 2, 1));
            }
        });
        buyer = MarketPlayer.join(server, "Buyer", false);
        MarketPlayer.connectClient(buyer, ShopSnapshotPayload.ID);
    }

    @BeforeEach
    void unlockShop() {
        SanctuaryProgressionService.setUnlock(buyer, SanctuaryUnlock.SHOP, true);
        buyer.getInventory().clearContent();
    }

    /**
     * It holds the most recent snapshot received. A call that receives nothing leaves it as it
     * was.
     */
    static ShopSnapshotPayload last;

    static String act(String action, String itemId) {
        MarketPlayer.send(buyer, new ShopActionPayload(action, itemId));
        return snapshot().status();
    }

    /**
     * Returns null when no snapshot arrived. Example: once the shop is locked, a buy gets no
     * snapshot, this returns null, and last still holds the earlier one.
     */
    static ShopSnapshotPayload snapshot() {
        ShopSnapshotPayload received = MarketPlayer.received(buyer, ShopSnapshotPayload.ID);
        last = received == null ? last : received;
        return received;
    }

    /**
     * Sums matching stacks over every slot. Example: torches in two slots of 32 and 10 count as
     * 42.
     */
    static int count(DeliveryBoxBlockEntity box, Item item) {
        int total = 0;
        for (int slot = 0; slot < box.getContainerSize(); slot++) {
            total += box.getItem(slot).is(item) ? box.getItem(slot).getCount() : 0;
        }
        return total;
    }

    @Test
    void rubyPurchaseIsDeliveredIntoTheBoxAfterItsDelay() {
        DeliveryBoxBlockEntity box = MarketPlayer.placeDeliveryBox(buyer, buyer.blockPosition().offset(3, 0, 0));
        MarketPlayer.send(buyer, new ShopRequestPayload());
        // Reading the reply to the request fills last with the opening state.
        snapshot();
        assertTrue(last.hasDeliveryBox());
        assertEquals(3, last.dailyOffers().size());
        ShopOffer offer = last.dailyOffers().getFirst();
        // One ruby above the price, so exactly one is left after the purchase.
        buyer.getInventory().add(new ItemStack(ruby, offer.rubyPrice() + 1));

        assertEquals("purchase_scheduled", act("buy", offer.itemId()));
        assertEquals(1, last.rubies());
        // Nothing is in the box yet, because delivery waits a delay.
        assertEquals(0, count(box, offer.item()));
        // Twenty ticks past the longest possible delay, so delivery must have happened whatever
        // delay was picked.
        host.tick(ShopService.MAXIMUM_DELIVERY_TICKS + 20);
        assertEquals(offer.count(), count(box, offer.item()));
        assertEquals("purchase_delivered", snapshot().status());
        assertEquals(0, ShopData.get(server).pendingDeliveryCount(buyer.getUUID()));
    }

    @Test
    void sapphiresUnlockTheCatalogueAndLevelsBuySlots() {
        MarketPlayer.placeDeliveryBox(buyer, buyer.blockPosition().offset(0, 0, 3));
        MarketPlayer.send(buyer, new ShopRequestPayload());
        snapshot();
        ShopOffer offer = last.dailyOffers().get(1);
        // Exactly the sapphire cost, so unlocking leaves zero.
        buyer.getInventory().add(new ItemStack(sapphire, offer.sapphireCost()));
        // A catalogue purchase is refused until the offer is unlocked.
        assertEquals("offer_unavailable", act("buy_catalog", offer.itemId()));
        assertEquals("catalog_unlocked", act("unlock", offer.itemId()));
        assertEquals(0, last.sapphires());
        // The catalogue now lists only the unlocked offer.
        assertEquals(List.of(offer.itemId()), last.catalogOffers().stream().map(ShopOffer::itemId).toList());
        assertEquals("already_unlocked", act("unlock", offer.itemId()));
        buyer.getInventory().add(new ItemStack(ruby, 64));
        assertEquals("purchase_scheduled", act("buy_catalog", offer.itemId()));

        // At 3 levels with a slot costing 2, one slot is bought, leaving 1 level. The next attempt
        // needs 2 and fails, and the slot count stays the same.
        buyer.experienceLevel = 3;
        int slots = last.visibleOfferSlots();
        assertEquals(2, last.nextSlotLevelCost());
        assertEquals("slot_unlocked", act("buy_slot", ""));
        assertEquals(slots + 1, last.visibleOfferSlots());
        assertEquals(1, buyer.experienceLevel);
        assertEquals("not_enough_levels", act("buy_slot", ""));
        assertEquals(slots + 1, last.visibleOfferSlots());
    }

    @Test
    void purchasesAreRefusedWithoutBoxCurrencyVisibilityOrUnlock() {
        // 300 blocks along x is far from the boxes the other tests placed near the buyer.
        BlockPos far = buyer.blockPosition().offset(300, 0, 0);
        MarketPlayer.send(buyer, new ShopRequestPayload());
        snapshot();
        ShopOffer offer = last.dailyOffers().getFirst();
        // One ruby short of the price.
        buyer.getInventory().add(new ItemStack(ruby, offer.rubyPrice() - 1));
        buyer.snapTo(far.getX(), far.getY(), far.getZ(), 0.0F, 0.0F);
        try {
            assertEquals("no_delivery_box", act("buy", offer.itemId()));
            MarketPlayer.placeDeliveryBox(buyer, far.offset(2, 0, 0));
            assertEquals("not_enough_rubies", act("buy", offer.itemId()));
            // A refused purchase takes no rubies.
            assertEquals(offer.rubyPrice() - 1, last.rubies());
            // The fifth flash offer is outside what the buyer can see, so buying it is refused.
            String hidden = ShopOfferCatalog.flashOffers(server).get(4).itemId();
            assertEquals("offer_unavailable", act("buy", hidden));
            // The buyer is not an operator, so the reroll is refused.
            assertEquals("operator_required", act("operator_reroll", ""));

            SanctuaryProgressionService.setUnlock(buyer, SanctuaryUnlock.SHOP, false);
            MarketPlayer.shown(buyer);
            MarketPlayer.send(buyer, new ShopActionPayload("buy", offer.itemId()));
            // A locked shop answers with a message instead of a snapshot.
            assertEquals(null, snapshot());
            assertTrue(MarketPlayer.shown(buyer).contains("message.sanctuary.shop.locked"));
        } finally {
            // The buyer is moved back even when an assertion fails, so other tests are not left
            // 300 blocks away.
            buyer.snapTo(0.5, 64.0, 0.5, 0.0F, 0.0F);
        }
    }
}
