/*
 * Opens the mod's screens on a client bound to a server player named Client, presses their widgets
 * directly and checks the server and client stores they change: progression purchases, the events
 * list, quest request signs, black market listings and the shop. A second server player, Owner,
 * posts a request for the client player to accept. joinClient builds that setup once for the
 * class. Each request sign then goes on its own floor block, counted by spots.
 */
package fr.zalvilio.sanctuary26.sanctuary.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.zalvilio.sanctuary26.sanctuary.HostTest;
import fr.zalvilio.sanctuary26.sanctuary.network.QuestRequestSubmitPayload;
import fr.zalvilio.sanctuary26.sanctuary.progression.SanctuaryProgressionCosts;
import fr.zalvilio.sanctuary26.sanctuary.progression.SanctuaryProgressionService;
import fr.zalvilio.sanctuary26.sanctuary.progression.SanctuaryStat;
import fr.zalvilio.sanctuary26.sanctuary.progression.SanctuaryUnlock;
import fr.zalvilio.sanctuary26.sanctuary.registry.SanctuaryRegistries;
import fr.zalvilio.sanctuary26.sanctuary.shop.BlackMarketData;
import fr.zalvilio.sanctuary26.sanctuary.shop.MarketPlayer;
import fr.zalvilio.sanctuary26.sanctuary.shop.QuestRequestData;
import fr.zalvilio.sanctuary26.sanctuary.shop.ShopCatalogProvider;
import fr.zalvilio.sanctuary26.sanctuary.shop.ShopOffer;
import fr.zalvilio.sanctuary26.sanctuary.shop.ShopOfferCatalog;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.state.gui.GuiRenderState;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Screens of the client whose player is "Client" (a player with the overflow rows, as every player has in game). */
@HostTest.Client
class SanctuaryClientScreensTest extends HostTest {
    /**
     * The server player the client plays as; joinClient wires its packet listener and LocalPlayer.
     */
    static ServerPlayer you;
    /**
     * A second player, who posts the requests that you accepts.
     */
    static ServerPlayer owner;
    /**
     * The delivery box, three blocks along -X from you; a sneaking use of it opens the shop.
     */
    static BlockPos box;
    /**
     * Counts the request signs placed so far, so each new sign gets a floor block one further
     * along +Z.
     */
    static int spots;

    @BeforeAll
    static void joinClient() {
        // A catalog of four offers, three of them daily, is registered before any player joins, so
        // the shop reads this one.
        ShopOfferCatalog.registerProvider(new ShopCatalogProvider() {
            public int dailyOfferCount() {
                return 3;
            }

            public List<ShopOffer> allOffers() {
                return List.of(new ShopOffer("minecraft:diamond", 2, 10, 4), new ShopOffer("minecraft:emerald", 8, 6, 3),
                        new ShopOffer("minecraft:iron_ingot", 16, 4, 2), new ShopOffer("minecraft:torch", 32, 2, 1));
            }
        });
        you = MarketPlayer.join(server, "Client", false);
        owner = MarketPlayer.join(server, "Owner", false);
        // The client joins the integrated server with a packet listener for you, then gets a
        // LocalPlayer with you's profile added to its level. From then on, screens and keys act
        // for you.
        host.client().join((IntegratedServer) server, new ClientPacketListener(host.client(), you));
        host.client().player = new LocalPlayer(host.client().level, you.getGameProfile(), host.client().getConnection());
        host.client().level.addFreshEntity(host.client().player);
        overworld.setBlockAndUpdate(you.blockPosition().below(), Blocks.STONE.defaultBlockState());
        box = you.blockPosition().offset(-3, 0, 0);
        MarketPlayer.placeDeliveryBox(you, box);
        SanctuaryProgressionService.setStage(you, 0);
    }

    /**
     * Filters the open screen's children by widget type and by the start of their message string.
     * As the assertions show, messages read as raw keys with their arguments in brackets, and
     * those are what the prefixes match.
     */
    static <T extends AbstractWidget> List<T> widgets(Class<T> type, String prefix) {
        return host.screen().children().stream().filter(type::isInstance).map(type::cast)
                .filter(widget -> widget.getMessage().getString().startsWith(prefix)).toList();
    }

    static Button button(String prefix) {
        // Throws if no button's message starts with the prefix.
        return widgets(Button.class, prefix).getFirst();
    }

    static EditBox box(String key) {
        // Exact equality after the prefix filter stops a box whose key merely begins with this one
        // from being picked; throws if none matches.
        return widgets(EditBox.class, key).stream().filter(box -> box.getMessage().getString().equals(key)).findFirst().orElseThrow();
    }

    static List<String> drawn() {
        List<String> texts = new ArrayList<>();
        // Renders the screen into an extractor over a fresh 427 by 240 render state, with the
        // mouse at 0,0 and partial tick 0. The extractor records the string of each text call, so
        // the list holds the screen's text in draw order.
        host.screen().extractRenderState(new GuiGraphicsExtractor(new GuiRenderState(), 427, 240) {
            @Override
            public void text(Font font, Component text, int x, int y, int color) {
                texts.add(text.getString());
            }

            @Override
            public void text(Font font, String text, int x, int y, int color) {
                texts.add(text);
            }
        }, 0, 0, 0.0F);
        return texts;
    }

    static void use(ServerPlayer player, BlockPos pos, Direction face, boolean sneaking) {
        // Sneaking is set for this one use and cleared after it, so a later use is not sneaking by
        // accident.
        player.setShiftKeyDown(sneaking);
        // The hit lands at the block's centre on the given face, like a main-hand right click.
        player.gameMode.useItemOn(player, player.level(), player.getMainHandItem(), InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), face, pos, false));
        player.setShiftKeyDown(false);
    }

    /** The player places a quest request sign from the hand on a fresh floor block; answers the sign's position. */
    static BlockPos placeRequestSign(ServerPlayer player) {
        // The floor is offset from you even when another player places the sign, so every sign
        // sits in one row at x + 2, one block further along +Z per call.
        BlockPos floor = you.blockPosition().offset(2, -1, ++spots);
        overworld.setBlockAndUpdate(floor, Blocks.STONE.defaultBlockState());
        player.getInventory().setItem(player.getInventory().getSelectedSlot(), new ItemStack(SanctuaryRegistries.QUEST_REQUEST_SIGN.item()));
        use(player, floor, Direction.UP, false);
        return floor.above();
    }

    static QuestRequestData.Request request(BlockPos sign) {
        // Requests are keyed by dimension id and packed block position; throws when no request
        // sits there.
        return QuestRequestData.get(server).requestAt("minecraft:overworld", sign.asLong()).orElseThrow();
    }

    @Test
    void progressionScreenBuysAStatRankAndAnUnlock() {
        // 100 levels cover the price of the first rank, and the tick sends that state to the
        // client before the screen opens.
        you.experienceLevel = 100;
        host.tick(1);
        SanctuaryStat stat = SanctuaryStat.values()[0];
        int rank = SanctuaryProgressionService.statRank(you, stat);
        host.client().gui.setScreen(new SanctuaryProgressionScreen(null));
        // The first buy button belongs to the first stat, the one the test reads as stat. It must
        // be active, meaning the price is met.
        Button buy = widgets(Button.class, "screen.sanctuary.progression.buy[").getFirst();
        assertTrue(buy.active);
        buy.onPress();
        // The rank rises on the server and in the client snapshot, and exactly the new rank's
        // price leaves the levels: 100 - cost(rank + 1).
        assertEquals(rank + 1, SanctuaryProgressionService.statRank(you, stat));
        assertEquals(rank + 1, SanctuaryClientProgress.snapshot().orElseThrow().statRanks().get(stat.key()));
        assertEquals(100 - SanctuaryProgressionCosts.statRank(rank + 1), you.experienceLevel);

        // Locking the atlas first makes its unlock buyable. The unlocks tab is found by its
        // button, and the atlas entry by its key inside the message.
        SanctuaryProgressionService.setUnlock(you, SanctuaryUnlock.GLOBAL_ATLAS, false);
        button("screen.sanctuary.progression.unlocks").onPress();
        Button unlock = host.screen().children().stream().filter(Button.class::isInstance).map(Button.class::cast)
                .filter(widget -> widget.getMessage().getString().contains("unlock." + SanctuaryUnlock.GLOBAL_ATLAS.key()))
                .findFirst().orElseThrow();
        assertTrue(unlock.active);
        unlock.onPress();
        assertTrue(SanctuaryClientProgress.hasUnlock(SanctuaryUnlock.GLOBAL_ATLAS));
        host.client().gui.setScreen(null);
    }

    @Test
    void playerEventsScreenListsTheRecentMarkers() {
        // An external marker worth 7 shows as an entry line naming its kind and id, plus a line
        // reading +7 Stardust.
        SanctuaryProgressionService.recordExternal(you, Identifier.fromNamespaceAndPath("test", "met_owner"), 7, "test");
        host.client().gui.setScreen(new SanctuaryPlayerEventsScreen(null));
        List<String> lines = drawn();
        assertTrue(lines.contains("screen.sanctuary.events.entry[screen.sanctuary.events.kind.external, test:met_owner]"), lines::toString);
        assertTrue(lines.contains("+7 Stardust"), lines::toString);
        host.client().gui.setScreen(null);
    }

    @Test
    void requestSignOpensTheEditorWhosePublishHoldsTheRewardInEscrow() {
        // Placing the sign from the hand opens the editor for its author at once.
        BlockPos sign = placeRequestSign(you);
        assertInstanceOf(QuestRequestEditorScreen.class, host.screen());
        // Three diamonds sit in slot 3. Publishing takes a reward of 2 from there into escrow,
        // leaving 1.
        you.getInventory().setItem(3, new ItemStack(Items.DIAMOND, 3));
        box("screen.sanctuary.quest_request.objective").setValue("Slay a chicken");
        box("screen.sanctuary.quest_request.target").setValue("minecraft:chicken");
        box("screen.sanctuary.quest_request.reward_target").setValue("minecraft:diamond");
        box("screen.sanctuary.quest_request.reward_quantity").setValue("2");
        button("screen.sanctuary.quest_request.publish").onPress();

        assertNull(host.screen());
        QuestRequestData.Request request = request(sign);
        assertEquals("minecraft:chicken", request.target());
        assertEquals(2, request.rewardEscrow().getFirst().getCount());
        assertEquals(1, you.getInventory().getItem(3).getCount());
    }

    @Test
    void confirmScreenAcceptsAnotherPlayersRequestAndTheTrackerShowsIt() {
        // Owner places the sign and publishes through a submit payload, offering the 4 emeralds
        // held in slot 4 for 2 dirt.
        BlockPos sign = placeRequestSign(owner);
        owner.getInventory().setItem(4, new ItemStack(Items.EMERALD, 4));
        MarketPlayer.send(owner, new QuestRequestSubmitPayload(sign, "", "Bring dirt", "bring", "item", "minecraft:dirt", 2, "gift",
                "minecraft:emerald", 4));
        // With an empty hand, using another player's request sign opens the confirm screen.
        you.getInventory().setItem(you.getInventory().getSelectedSlot(), ItemStack.EMPTY);
        use(you, sign, Direction.UP, false);
        assertInstanceOf(QuestRequestConfirmScreen.class, host.screen());
        button("screen.sanctuary.quest_request.confirm.accept").onPress();

        assertNull(host.screen());
        // Accepting claims the request under you's name, and the client quest tracker lists an
        // entry with that request's id.
        assertEquals("Client", request(sign).claim().orElseThrow().playerName());
        assertTrue(SanctuaryClientQuests.entries().stream().anyMatch(entry -> entry.id().equals(request(sign).id())));
    }

    @Test
    void middleClickOnASignOpensTheListingEditorWhoseCreateLists() {
        // The first pickItem aims at a spot with no sign yet and opens nothing. The tick before
        // each press lets the client see the change.
        BlockPos sign = you.blockPosition().offset(0, 1, 2);
        host.tick(1);
        host.key("pickItem");
        assertNull(host.screen());
        overworld.setBlockAndUpdate(sign, Blocks.OAK_SIGN.defaultBlockState());
        // The listing takes its item from the ten diamonds in hand; the quantity 4 and price 5
        // become the listing's count and price.
        you.getInventory().setItem(you.getInventory().getSelectedSlot(), new ItemStack(Items.DIAMOND, 10));
        host.tick(1);
        host.key("pickItem");
        assertInstanceOf(BlackMarketEditorScreen.class, host.screen());
        box("screen.sanctuary.black_market.quantity").setValue("4");
        box("screen.sanctuary.black_market.price").setValue("5");
        button("screen.sanctuary.black_market.create").onPress();

        assertNull(host.screen());
        BlackMarketData.Listing listing = BlackMarketData.get(server).listingAt("minecraft:overworld", sign.asLong()).orElseThrow();
        assertEquals(4, listing.item().getCount());
        assertEquals(5, listing.price());
        // The hand is emptied so that later tests do not carry the diamonds.
        you.getInventory().setItem(you.getInventory().getSelectedSlot(), ItemStack.EMPTY);
    }

    @Test
    void shopSnapshotOpensTheShopWhoseButtonsBuyAndSaveTheGrid() throws Exception {
        // The shop needs its unlock. The inventory is cleared, leaving only 64 of the mod's ruby
        // in slot 5 to pay with.
        SanctuaryProgressionService.setUnlock(you, SanctuaryUnlock.SHOP, true);
        you.getInventory().clearContent();
        you.getInventory().setItem(5, new ItemStack(MarketPlayer.anotherworld("ruby"), 64));
        // A sneaking use of the delivery box opens the shop. A second sneaking use keeps the same
        // screen instance instead of opening another.
        use(you, box, Direction.UP, true);
        SanctuaryShopScreen shop = assertInstanceOf(SanctuaryShopScreen.class, host.screen());
        use(you, box, Direction.UP, true);
        assertEquals(shop, host.screen());
        // The buy button is the first button with an empty message. Pressing it sets the shop
        // snapshot's status to purchase_scheduled.
        Button buy = widgets(Button.class, "").stream().filter(button -> button.getMessage().getString().isEmpty())
                .findFirst().orElseThrow();
        assertTrue(buy.active);
        buy.onPress();
        assertEquals("purchase_scheduled", SanctuaryClientShop.snapshot().status());

        button("screen.sanctuary.shop.catalog").onPress();
        // Picks the grid size other than the current one (5 when it is 4, otherwise 4), so the
        // press is a real change; its button is labelled like 5×5.
        int grid = SanctuaryShopOptions.catalogGrid() == 4 ? 5 : 4;
        button(grid + "×" + grid).onPress();
        assertEquals(grid, SanctuaryShopOptions.catalogGrid());
        // The new size is written to config/sanctuary-shop.json in the run directory.
        assertTrue(Files.readString(runDir.resolve("config/sanctuary-shop.json")).contains("\"catalogGrid\": " + grid));
        host.client().gui.setScreen(null);
    }
}
