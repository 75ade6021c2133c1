/*
 * Checks the Black Market flow between two extra players joined for the whole class. A seller
 * lists diamonds on a sign, a buyer pays in the "ruby" currency item, and goods and payments
 * travel as parcels to delivery boxes. The operator commands are checked too: freeze, ban, pardon
 * and refund. Tests read the market state through BlackMarketData.get(server) and share one
 * treasury per currency, so they compare against values read at the start.
 */
package fr.zalvilio.sanctuary26.sanctuary.shop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.zalvilio.sanctuary26.sanctuary.HostTest;
import fr.zalvilio.sanctuary26.sanctuary.network.BlackMarketCreatePayload;
import fr.zalvilio.sanctuary26.sanctuary.network.BlackMarketEditorPayload;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class BlackMarketServiceTest extends HostTest {
    /**
     * Shared across tests: the currency item, both traders, their delivery boxes, and a counter
     * that gives each listing a sign on a new block.
     */
    static Item ruby;
    static ServerPlayer seller;
    static ServerPlayer buyer;
    static DeliveryBoxBlockEntity sellerBox;
    static DeliveryBoxBlockEntity buyerBox;
    static int signs;

    /**
     * Registers the currency item, joins both players without operator rights, and places each
     * one's delivery box three blocks west of them.
     */
    @BeforeAll
    static void joinTraders() {
        ruby = MarketPlayer.anotherworld("ruby");
        seller = MarketPlayer.join(server, "Seller", false);
        buyer = MarketPlayer.join(server, "Trader", false);
        sellerBox = MarketPlayer.placeDeliveryBox(seller, seller.blockPosition().offset(-3, 0, 0));
        buyerBox = MarketPlayer.placeDeliveryBox(buyer, buyer.blockPosition().offset(-3, 0, 2));
    }

    static BlackMarketData data() {
        return BlackMarketData.get(server);
    }

    /** The seller sneak-uses a fresh sign holding diamonds, and answers the editor with this listing. */
    static BlockPos list(int quantity, int price) {
        // Pre-increments the counter, so each call places its sign on a new z column and never
        // reuses an earlier listing's block.
        BlockPos sign = seller.blockPosition().offset(2, 0, ++signs);
        overworld.setBlockAndUpdate(sign, Blocks.OAK_SIGN.defaultBlockState());
        // Resets the seller to 10 diamonds in the selected slot plus one ruby, which covers the
        // listing cost checked in the first test.
        seller.getInventory().clearContent();
        seller.getInventory().setItem(0, new ItemStack(Items.DIAMOND, 10));
        seller.getInventory().add(new ItemStack(ruby, 1));
        // Connects the seller's client before the sneak-use, so the editor payload is captured. An
        // empty listing id means a new listing, not an edit.
        MarketPlayer.connectClient(seller, BlackMarketEditorPayload.ID);
        MarketPlayer.use(seller, sign, true);
        BlackMarketEditorPayload editor = MarketPlayer.received(seller, BlackMarketEditorPayload.ID);
        assertEquals("", editor.listingId());
        MarketPlayer.send(seller, new BlackMarketCreatePayload(sign, "", quantity, price, "ruby"));
        return sign;
    }

    static int count(DeliveryBoxBlockEntity box, Item item) {
        int total = 0;
        for (int slot = 0; slot < box.getContainerSize(); slot++) {
            total += box.getItem(slot).is(item) ? box.getItem(slot).getCount() : 0;
        }
        return total;
    }

    @Test
    void listingHoldsEscrowAndAnotherPlayerBuysItWithCommission() {
        // The treasury is read first, since other tests may already have changed it.
        long treasury = data().treasury("ruby");
        BlockPos sign = list(4, 20);
        assertTrue(MarketPlayer.shown(seller).contains("message.sanctuary.black_market.created"));
        // Listing 4 diamonds puts them in escrow (10 to 6) and costs the seller's single ruby,
        // which goes to the treasury.
        assertEquals(6, seller.getMainHandItem().getCount());
        assertEquals(0, BlackMarketService.countPlayerItem(seller, ruby));
        assertEquals(treasury + 1, data().treasury("ruby"));

        buyer.getInventory().clearContent();
        // Nineteen rubies are one short of the price of 20, so the purchase is refused.
        buyer.getInventory().add(new ItemStack(ruby, 19));
        MarketPlayer.use(buyer, sign, false);
        assertTrue(MarketPlayer.shown(buyer).contains("message.sanctuary.black_market.not_enough"));
        buyer.getInventory().add(new ItemStack(ruby, 1));
        // With exactly 20 the buyer pays all of them. One ruby goes to the treasury as commission,
        // and the listing is removed. The buyer gets a parcel of the 4 diamonds and the seller a
        // parcel of 20 - 1 = 19 rubies.
        MarketPlayer.use(buyer, sign, false);
        assertEquals(0, BlackMarketService.countPlayerItem(buyer, ruby));
        assertEquals(treasury + 2, data().treasury("ruby"));
        assertTrue(data().listingAt("minecraft:overworld", sign.asLong()).isEmpty());
        assertTrue(data().parcels().stream().anyMatch(parcel -> parcel.recipientId().equals(buyer.getUUID())
                && parcel.item().is(Items.DIAMOND) && parcel.item().getCount() == 4));
        assertTrue(data().parcels().stream().anyMatch(parcel -> parcel.recipientId().equals(seller.getUUID())
                && parcel.item().is(ruby) && parcel.item().getCount() == 19));
    }

    @Test
    void sellerCancelsAndTheEscrowIsDeliveredToTheBoxAfterTheMinimumDelay() throws InterruptedException {
        BlockPos sign = list(3, 5);
        // The seller's sneak-use on their own sign cancels the listing.
        MarketPlayer.use(seller, sign, true);
        assertTrue(data().listingAt("minecraft:overworld", sign.asLong()).isEmpty());
        int before = count(sellerBox, Items.DIAMOND);
        // Waits just over 20 seconds of wall-clock time, then ticks, so the minimum delivery delay
        // has passed before the escrowed 3 diamonds are checked in the box.
        Thread.sleep(20_100);
        host.tick(20);
        assertEquals(before + 3, count(sellerBox, Items.DIAMOND));
        assertTrue(MarketPlayer.shown(seller).contains("message.sanctuary.black_market.delivered"));
    }

    @Test
    void operatorCommandsFreezeBanAndRefund() {
        BlockPos sign = list(2, 10);
        String listing = data().listingAt("minecraft:overworld", sign.asLong()).orElseThrow().id();
        buyer.getInventory().clearContent();
        buyer.getInventory().add(new ItemStack(ruby, 10));
        // The first 8 characters of a listing id are enough for freeze, and the reply names the
        // full id.
        assertEquals("Frozen " + listing, host.command("/blackmarket freeze " + listing.substring(0, 8)));
        MarketPlayer.use(buyer, sign, false);
        assertTrue(MarketPlayer.shown(buyer).contains("message.sanctuary.black_market.frozen"));
        host.command("/blackmarket unfreeze " + listing);

        // The pardon runs in finally, so a failed assertion cannot leave Seller banned for the
        // other tests.
        try {
            assertTrue(host.command("/blackmarket ban Seller").startsWith("Banned Seller"));
            // Banning the seller also freezes their listing, and a banned seller's new listing is
            // refused.
            assertTrue(data().listing(listing).orElseThrow().frozen());
            MarketPlayer.send(seller, new BlackMarketCreatePayload(sign, "", 1, 1, "ruby"));
            assertTrue(MarketPlayer.shown(seller).contains("message.sanctuary.black_market.banned"));
        } finally {
            host.command("/blackmarket pardon Seller");
        }
        // Pardoning does not unfreeze the listing, so it is unfrozen by command before the
        // purchase.
        assertTrue(data().listing(listing).orElseThrow().frozen());
        host.command("/blackmarket unfreeze " + listing);

        // The buyer's 10 rubies buy the 2-diamond listing, and the refund is checked against that
        // last transaction.
        MarketPlayer.use(buyer, sign, false);
        String transaction = data().transactions().getLast().id();
        long treasury = data().treasury("ruby");
        assertEquals("Queued compensating refund for " + transaction, host.command("/blackmarket refund " + transaction));
        // The refund lowers the treasury by 10, floored at 0, and queues a parcel of 10 rubies to
        // the buyer with reason operator_refund.
        assertEquals(Math.max(0, treasury - 10), data().treasury("ruby"));
        assertTrue(data().parcels().stream().anyMatch(parcel -> parcel.reason().equals("operator_refund")
                && parcel.recipientId().equals(buyer.getUUID()) && parcel.item().is(ruby) && parcel.item().getCount() == 10));
        // A second refund of the same transaction is refused, and an unknown listing id gets an
        // error reply.
        assertEquals("Transaction already refunded: " + transaction, host.command("/blackmarket refund " + transaction));
        assertEquals("Unknown Black Market listing: nope", host.command("/blackmarket freeze nope"));
    }
}
