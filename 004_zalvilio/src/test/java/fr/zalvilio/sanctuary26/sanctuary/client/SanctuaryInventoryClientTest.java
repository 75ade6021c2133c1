/*
 * Exercises the client inventory features while playing as a second joined player, whose server
 * player is kept in a static field and changed directly between client calls. The inventory stat
 * rank decides which extra rows are usable. The tests check the row switch, sorting, the creative
 * and survival inventory screens, slot layout, and the recipe viewer buttons and transfer against
 * that rank. Because every test shares this player, tests set the rank, and where it matters the
 * game mode, at their start.
 */
package fr.zalvilio.sanctuary26.sanctuary.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.zalvilio.sanctuary26.sanctuary.HostTest;
import fr.zalvilio.sanctuary26.sanctuary.gameplay.SanctuaryCapes;
import fr.zalvilio.sanctuary26.sanctuary.progression.SanctuaryProgressionService;
import fr.zalvilio.sanctuary26.sanctuary.progression.SanctuaryStat;
import fr.zalvilio.sanctuary26.sanctuary.progression.SanctuaryUnlock;
import fr.zalvilio.sanctuary26.sanctuary.shop.MarketPlayer;

import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;

import mezz.jei.gui.overlay.IngredientListOverlay;
import mezz.jei.library.transfer.BasicRecipeTransferHandler;
import mezz.jei.library.transfer.BasicRecipeTransferInfo;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.client.gui.screens.inventory.ContainerScreen;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

@HostTest.Client
class SanctuaryInventoryClientTest extends HostTest {
    private static ServerPlayer mixed;

    @BeforeAll
    static void playAsAPlayerWithTheOverflowRows() {
        // Runs once for the class: joins a player through MarketPlayer with its flag set, and
        // points the client at it with a fresh packet listener.
        mixed = MarketPlayer.join(server, "Mixed", true);
        host.client().join((IntegratedServer) server, new ClientPacketListener(host.client(), mixed));
    }

    @Test
    void rowSwitchRequestIsAnsweredBySyncThatSwapsTheVisualRows() {
        Minecraft client = host.client();
        SanctuaryProgressionService.setStatRank(mixed, SanctuaryStat.INVENTORY, 0);
        // At rank 0 there is no other row, so the switch request is refused.
        assertFalse(SanctuaryHotbarRowsClient.requestSwitch(client, 1));

        SanctuaryProgressionService.setStatRank(mixed, SanctuaryStat.INVENTORY, 2);
        assertTrue(SanctuaryHotbarRowsClient.requestSwitch(client, 1));
        // At rank 2, moving by plus one makes row 1 active and shows it in visual row 0.
        assertEquals(1, SanctuaryHotbarRowsClient.activeVisualRow());
        assertEquals(0, SanctuaryHotbarRowsClient.visualRow(1));
        assertTrue(SanctuaryHotbarRowsClient.requestSwitch(client, -1));
        assertEquals(0, SanctuaryHotbarRowsClient.activeVisualRow());
        // Moving down from row 0 wraps to row 2, the last row at this rank, which then takes
        // visual row 0.
        assertTrue(SanctuaryHotbarRowsClient.requestSwitch(client, -1));
        assertEquals(2, SanctuaryHotbarRowsClient.activeVisualRow());
        assertEquals(0, SanctuaryHotbarRowsClient.visualRow(2));
    }

    @Test
    void sortRequestSortsTheHoveredContainerOrThePlayerInventory() {
        Minecraft client = host.client();
        SanctuaryProgressionService.setStatRank(mixed, SanctuaryStat.INVENTORY, 2);
        BlockPos pos = mixed.blockPosition().offset(2, 0, 2);
        overworld.setBlockAndUpdate(pos, Blocks.CHEST.defaultBlockState());
        // A real chest with five dirt in slot 3 is opened on the server as a three-row chest menu,
        // then shown on the client through a ContainerScreen over that same menu.
        ChestBlockEntity chest = (ChestBlockEntity) overworld.getBlockEntity(pos);
        chest.setItem(3, new ItemStack(Items.DIRT, 5));
        mixed.openMenu(new MenuProvider() {
            public Component getDisplayName() {
                return Component.literal("Chest");
            }

            public AbstractContainerMenu createMenu(int id, Inventory inventory, Player owner) {
                return new ChestMenu(id, inventory, chest, 3);
            }
        });
        ChestMenu menu = (ChestMenu) mixed.containerMenu;
        client.gui.setScreen(new ContainerScreen(menu, client.player.getInventory(), Component.literal("Chest")));
        // Passing a chest slot sorts the chest, so the dirt moves from slot 3 to slot 0.
        assertTrue(SanctuaryInventorySortClient.request(client, menu.slots.get(0)));
        assertEquals(5, chest.getItem(0).getCount());

        host.tick(8);
        mixed.getInventory().setItem(14, new ItemStack(Items.COBBLESTONE, 7));
        mixed.getInventory().setItem(25, new ItemStack(Items.COBBLESTONE, 5));
        // Passing the last menu slot, which belongs to the player inventory, sorts the player rows
        // instead. The 7 and 5 cobblestone in slots 14 and 25 merge into one stack of 12, and the
        // chest keeps its 5 dirt.
        assertTrue(SanctuaryInventorySortClient.request(client, menu.slots.getLast()));
        assertEquals(List.of("12 minecraft:cobblestone"), rowStacks());
        assertEquals(5, chest.getItem(0).getCount());
        mixed.closeContainer();

        client.gui.setScreen(new CreativeModeInventoryScreen(client.player));
        // Both the creative screen and no screen at all refuse a sort.
        assertFalse(SanctuaryInventorySortClient.request(client));
        client.gui.setScreen(null);
        assertFalse(SanctuaryInventorySortClient.request(client));
        client.gui.setScreen(new InventoryScreen(client.player));
        host.tick(8);
        mixed.getInventory().setItem(20, new ItemStack(Items.COBBLESTONE, 3));
        // From the survival inventory screen with no slot given, the player rows are sorted: 3
        // more cobblestone in slot 20 merge with the 12 into one stack of 15.
        assertTrue(SanctuaryInventorySortClient.request(client));
        assertEquals(List.of("15 minecraft:cobblestone"), rowStacks());
        client.gui.setScreen(null);
    }

    @Test
    void theInventoryKeyInCreativeOpensTheCreativeInventoryOnItsBuiltFirstTabWithTheLockedRowsParked() {
        SanctuaryProgressionService.setStatRank(mixed, SanctuaryStat.INVENTORY, 0);
        mixed.gameMode.changeGameModeForPlayer(GameType.CREATIVE);
        host.key("key.inventory");
        CreativeModeInventoryScreen screen = (CreativeModeInventoryScreen) host.screen();
        // The capes tab must hold one display item per cape path once the screen has opened on it.
        assertEquals(SanctuaryCapes.PATHS.size(), SanctuaryCapes.CREATIVE_TAB.getDisplayItems().size());
        assertTrue(screen.getMenu().items.size() > 0);
        // Player inventory slots that lockedVanillaSlot reports as locked at rank 0 must all be
        // parked at -10000,-10000. The list must also be non-empty, or the allMatch check would
        // pass trivially.
        List<Slot> locked = screen.getMenu().slots.stream().filter(slot -> slot.container instanceof Inventory
                && SanctuaryInventoryClient.lockedVanillaSlot(slot.getContainerSlot())).toList();
        assertFalse(locked.isEmpty());
        assertTrue(locked.stream().allMatch(slot -> slot.x == -10000 && slot.y == -10000));
        host.client().gui.setScreen(null);

        mixed.gameMode.changeGameModeForPlayer(GameType.SURVIVAL);
        host.key("key.inventory");
        // In survival, the same key opens the ordinary inventory screen.
        assertTrue(host.screen() instanceof InventoryScreen);
        host.client().gui.setScreen(null);
    }

    @Test
    void theInventoryKeyShowsTheHotbarUnderTheInventoryRowsAndTheArmorBesideThePlayer() {
        mixed.gameMode.changeGameModeForPlayer(GameType.SURVIVAL);
        SanctuaryProgressionService.setStatRank(mixed, SanctuaryStat.INVENTORY, 3);
        host.tick(1);
        // The hotbar back on its own row (a row switch may have moved it).
        assertTrue(SanctuaryHotbarRowsClient.requestVisualRow(host.client(), 0, 4));
        host.tick(1);
        host.key("inventory");
        // Menu slots 5 to 8 hold inventory slots 39 down to 36, placed at x 10 with y 24, 42, 60
        // and 78, each 18 apart.
        List<Slot> slots = assertInstanceOf(InventoryScreen.class, host.screen()).getMenu().slots;
        // The player is drawn in the box x 31-74, y 25-94; the armor column lies left of it, head to feet.
        assertEquals(List.of("39 10,24", "38 10,42", "37 10,60", "36 10,78"), slots.subList(5, 9).stream()
                .map(slot -> slot.getContainerSlot() + " " + slot.x + "," + slot.y).toList());
        // Takes the lowest y among the main rows (menu slots 9 to 35). Each hotbar slot (menu 36
        // to 44, holding inventory 0 to 8 in column order) must sit one 18-pixel row below it, at
        // a positive x.
        int lowestRow = slots.subList(9, 36).stream().mapToInt(slot -> slot.y).max().orElseThrow();
        for (int column = 0; column < 9; column++) {
            Slot hotbar = slots.get(36 + column);
            assertEquals(column, hotbar.getContainerSlot());
            assertTrue(hotbar.y == lowestRow + 18 && hotbar.x > 0, hotbar.x + "," + hotbar.y);
        }
        host.client().gui.setScreen(null);
    }

    private static Map<String, String> jeiButtons() {
        // Opens and closes the inventory, then collects every overlay button into a TreeMap, so
        // names are sorted; each value is the visibility followed by the tooltip strings.
        host.key("key.inventory");
        host.client().gui.setScreen(null);
        Map<String, String> shown = new java.util.TreeMap<>();
        IngredientListOverlay.buttons().forEach((name, button) -> shown.put(name, button.visible() + " "
                + button.tooltip().stream().map(Component::getString).toList()));
        return shown;
    }

    @Test
    void jeiButtonsFollowTheRecipeViewerUnlockAndARecipeTransferOffersUnlockedRowsOnly() {
        mixed.gameMode.changeGameModeForPlayer(GameType.SURVIVAL);
        SanctuaryProgressionService.setUnlock(mixed, SanctuaryUnlock.RECIPE_VIEWER, false);
        // With the recipe viewer locked, all three buttons are hidden with no tooltip, and the
        // overlay still reports the inventory screen after it was closed.
        assertEquals(Map.of("bookmarks", "false []", "config", "false []", "lookup_history", "false []"), jeiButtons());
        assertTrue(IngredientListOverlay.screen() instanceof InventoryScreen);
        SanctuaryProgressionService.setUnlock(mixed, SanctuaryUnlock.RECIPE_VIEWER, true);
        // Unlocking shows bookmarks and lookup history with the mod's tooltips, while config stays
        // hidden.
        assertEquals(Map.of("bookmarks", "true [tooltip.sanctuary.jei.bookmarks]", "config", "false []",
                "lookup_history", "true [tooltip.sanctuary.jei.lookup_history]"), jeiButtons());

        // A recipe of two planks checked against the client's inventory menu (its 36 inventory slots from menu slot 9 on).
        BasicRecipeTransferHandler<InventoryMenu, Object> handler = new BasicRecipeTransferHandler<>(new BasicRecipeTransferInfo<>(9, 36));
        SanctuaryProgressionService.setStatRank(mixed, SanctuaryStat.INVENTORY, 1);
        mixed.getInventory().clearContent();
        mixed.getInventory().setItem(30, new ItemStack(Items.OAK_PLANKS, 2));
        host.tick(1);
        InventoryMenu menu = host.client().player.inventoryMenu;
        List<Item> recipe = List.of(Items.OAK_PLANKS, Items.OAK_PLANKS);
        // At rank 1, the two planks in slot 30 are not counted, so both recipe entries are
        // missing.
        assertEquals(recipe, handler.missingIngredients(menu, null, recipe));
        mixed.getInventory().setItem(12, new ItemStack(Items.OAK_PLANKS, 1));
        host.tick(1);
        // One plank in slot 12 is counted and leaves one missing, so slot 12 is usable at rank 1
        // and slot 30 is not.
        assertEquals(List.of(Items.OAK_PLANKS), handler.missingIngredients(menu, null, recipe));
        SanctuaryProgressionService.setStatRank(mixed, SanctuaryStat.INVENTORY, 3);
        // At rank 3 the planks in slot 30 count as well and nothing is missing, with no tick
        // between the rank change and this check.
        assertEquals(List.of(), handler.missingIngredients(menu, null, recipe));
    }

    /**
     * Non-empty stacks in inventory slots 9 to 35, as count and item id strings such as 12
     * minecraft:cobblestone.
     */
    private static List<String> rowStacks() {
        return IntStream.range(9, 36).mapToObj(slot -> mixed.getInventory().getItem(slot))
                .filter(stack -> !stack.isEmpty()).map(ItemStack::toString).toList();
    }
}
