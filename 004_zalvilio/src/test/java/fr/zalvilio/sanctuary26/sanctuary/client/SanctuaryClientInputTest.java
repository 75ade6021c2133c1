/*
 * Drives a client and its integrated server through real input and checks what the player sees:
 * the start-up frames, dig speed and reach set by ranks, the pause and world-selection screens,
 * sorting in a chest, placing a cape, the wheel over the atlas HUD, meal hearts in the HUD, the
 * recipe book button and crafting in the inventory grid. The tests share one player, world and
 * client from HostTest, so several of them close their screen and reset the ranks or blocks they
 * changed. The store tests reuse blits to read the last frame.
 */
package fr.zalvilio.sanctuary26.sanctuary.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.zalvilio.sanctuary26.sanctuary.HostTest;
import fr.zalvilio.sanctuary26.sanctuary.client.worldgen.SanctuaryBiomePreviewScreen;
import fr.zalvilio.sanctuary26.sanctuary.mixin.client.AbstractContainerScreenAccessor;
import fr.zalvilio.sanctuary26.sanctuary.progression.SanctuaryProgressionService;
import fr.zalvilio.sanctuary26.sanctuary.progression.SanctuaryStat;
import fr.zalvilio.sanctuary26.sanctuary.progression.SanctuaryUnlock;

import java.util.List;
import java.util.stream.IntStream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.ContainerScreen;
import net.minecraft.client.gui.screens.inventory.CraftingScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.gui.screens.worldselection.CreateWorldScreen;
import net.minecraft.client.gui.screens.worldselection.SelectWorldScreen;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.client.renderer.state.gui.BlitRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** The client's start and input as a player meets them: the first screens, Escape, the cursor, the wheel, the frame's gui. */
@HostTest.Client
class SanctuaryClientInputTest extends HostTest {
    /** The player stands on a block (its client would fall through the empty world). */
    @BeforeAll
    static void floor() {
        // Placed once for the whole class, so every later tick, key press and click assumes this
        // block under the player's feet.
        overworld.setBlockAndUpdate(player.blockPosition().below(), Blocks.STONE.defaultBlockState());
    }

    /**
     * Slot coordinates are relative to the screen's left and top edges, read through the accessor
     * mixin, and +8 reaches the middle of the 16-pixel slot. This works only while host.screen()
     * is a container screen; any other screen fails the cast.
     */
    static void cursorOver(Slot slot) {
        AbstractContainerScreenAccessor screen = (AbstractContainerScreenAccessor) host.screen();
        host.cursor(screen.sanctuary$getLeftPos() + slot.x + 8, screen.sanctuary$getTopPos() + slot.y + 8);
    }

    /** The textures and sprites that the last frame's gui blitted. */
    static List<BlitRenderState> blits(String texture) {
        // Reads the elements the last frame collected in the gui render state, keeps the blits and
        // matches their first texture's id by prefix. An empty prefix keeps every blit, as the
        // heart test uses. Sprites show here under sprite ids such as minecraft:hud/air, not as
        // file paths.
        return host.client().gameRenderer.guiRenderState().elements().stream().filter(BlitRenderState.class::isInstance)
                .map(BlitRenderState.class::cast).filter(blit -> blit.textureSetup().texture0().toString().startsWith(texture)).toList();
    }

    @Test
    void startShowsTheLoadingOverlayThenTheTitleScreenThenJoinsTheWorld() {
        // startFrames holds what the first frames drew, as texture ids and text. Frame 0 is the
        // loading overlay: its dirt textures carry a two-digit number, and the vanilla studio logo
        // must not be among them.
        List<String> loading = host.startFrames().getFirst();
        assertTrue(loading.stream().anyMatch(texture -> texture.matches("sanctuary:textures/gui/loading/dirt_\\d\\d\\.png")), loading::toString);
        assertFalse(loading.contains("minecraft:textures/gui/title/mojangstudios.png"), loading::toString);
        // Frame 1 is the title screen, with the mod's logo and its credit and licence lines.
        List<String> title = host.startFrames().get(1);
        assertTrue(title.contains("sanctuary:textures/gui/title/sanctuary_logo.png"), title::toString);
        assertTrue(title.containsAll(List.of("Sanctuary \u00A9 Alex Sample", "GPL-3.0-or-later")), title::toString);
        // By the time this test runs, the client has already joined the world, so a player exists
        // and no screen is open.
        assertNotNull(host.client().player);
        assertNull(host.screen());
    }

    @Test
    void theMiningAndBuildingRanksSetTheClientPlayersDigSpeedAndReach() {
        // Closes any screen a previous test left open, so that key presses reach the game rather
        // than a menu.
        host.client().gui.setScreen(null);
        // Yaw and pitch 0 face the player level along +Z. The dirt (2 blocks ahead) and the table
        // (6 blocks ahead) both sit on that line at head height.
        player.setYRot(0.0F);
        player.setXRot(0.0F);
        // An empty hand keeps digging at the bare-hand rate, which is the rate the MINING rank has
        // to raise.
        player.setItemSlot(EquipmentSlot.MAINHAND, ItemStack.EMPTY);
        BlockPos dirt = player.blockPosition().offset(0, 1, 2);
        BlockPos table = player.blockPosition().offset(0, 1, 6);
        overworld.setBlockAndUpdate(dirt, Blocks.DIRT.defaultBlockState());
        overworld.setBlockAndUpdate(table, Blocks.CRAFTING_TABLE.defaultBlockState());
        // The first, longer press leaves the dirt standing. After MINING rank 7, a press of 8
        // breaks it; that difference is the dig-speed effect under test.
        host.key("attack", 40);
        assertFalse(overworld.getBlockState(dirt).isAir());
        SanctuaryProgressionService.setStatRank(player, SanctuaryStat.MINING, 7);
        host.key("attack", 8);
        assertTrue(overworld.getBlockState(dirt).isAir());

        // With the dirt gone the table is in sight, but at 6 blocks it lies out of reach at
        // BUILDING rank 0, so using it opens nothing. Rank 7 brings it into reach, and one tick
        // passes before the next use.
        host.key("use");
        assertNull(host.screen());
        SanctuaryProgressionService.setStatRank(player, SanctuaryStat.BUILDING, 7);
        host.tick(1);
        host.key("use");
        assertInstanceOf(CraftingScreen.class, host.screen());
        // Both ranks go back to 0 and the table is removed, so later tests start from the default
        // speed and reach.
        host.key("escape");
        SanctuaryProgressionService.setStatRank(player, SanctuaryStat.MINING, 0);
        SanctuaryProgressionService.setStatRank(player, SanctuaryStat.BUILDING, 0);
        overworld.setBlockAndUpdate(table, Blocks.AIR.defaultBlockState());
    }

    @Test
    void escapePausesWithTheProgressionEntryAndSaveAndQuitLeadsBackThroughTheWorldScreens() {
        // Escape from the game opens the pause screen, which carries the progression button.
        // Escape on the progression screen returns to the pause screen, not to the game.
        host.key("escape");
        assertInstanceOf(PauseScreen.class, host.screen());
        host.click("screen.sanctuary.progression.options_button");
        assertInstanceOf(SanctuaryProgressionScreen.class, host.screen());
        host.key("escape");
        assertInstanceOf(PauseScreen.class, host.screen());

        // Saving and quitting drops the client player and empties the client's copy of
        // progression; the escape that follows lands on the title screen.
        host.click("screen.sanctuary.pause.save_and_quit");
        assertNull(host.client().player);
        assertTrue(SanctuaryClientProgress.snapshot().isEmpty());
        host.key("escape");
        assertInstanceOf(TitleScreen.class, host.screen());
        // The path runs singleplayer, then create world, then the biome preview button. Two
        // escapes walk back through create world to world selection.
        host.click("menu.singleplayer");
        host.click("selectWorld.create");
        assertInstanceOf(CreateWorldScreen.class, host.screen());
        host.click("screen.sanctuary.biome_preview.open");
        assertInstanceOf(SanctuaryBiomePreviewScreen.class, host.screen());
        host.key("escape");
        host.key("escape");
        assertInstanceOf(SelectWorldScreen.class, host.screen());
        // Selecting the world joins it again: the player exists once more and the progression
        // snapshot is filled anew.
        host.click("selectWorld.select");
        assertNotNull(host.client().player);
        assertTrue(SanctuaryClientProgress.snapshot().isPresent());
        assertNull(host.screen());
        // The first escape pauses the game and the second resumes it, leaving no screen open.
        host.key("escape");
        host.key("escape");
        assertNull(host.screen());
    }

    @Test
    void chestScreenSortsWhatIsUnderTheCursorAndDrawsItsBackgroundAroundTheBankPanel() {
        // Chest slot 3 holds 5 dirt, and inventory slots 14 and 25 hold 7 and 5 cobblestone.
        // Sorting the inventory should therefore merge those into one stack of 12 and leave the
        // chest alone.
        BlockPos pos = player.blockPosition().offset(0, 0, 3);
        overworld.setBlockAndUpdate(pos, Blocks.CHEST.defaultBlockState());
        ChestBlockEntity chest = (ChestBlockEntity) overworld.getBlockEntity(pos);
        chest.setItem(3, new ItemStack(Items.DIRT, 5));
        player.getInventory().setItem(14, new ItemStack(Items.COBBLESTONE, 7));
        player.getInventory().setItem(25, new ItemStack(Items.COBBLESTONE, 5));
        SanctuaryProgressionService.setStatRank(player, SanctuaryStat.INVENTORY, 2);
        host.use(pos, null, 1);
        AbstractContainerScreen<?> screen = assertInstanceOf(ContainerScreen.class, host.screen());
        host.tick(1);

        // Picks the first active inventory slot in the main rows (container index 9 and above)
        // that is on screen (x not negative), so the sort key targets the player's inventory
        // rather than the chest.
        cursorOver(screen.getMenu().slots.stream().filter(slot -> slot.container instanceof Inventory && slot.isActive()
                && slot.getContainerSlot() >= 9 && slot.x >= 0).findFirst().orElseThrow());
        host.key("sort_inventory");
        assertEquals(5, chest.getItem(3).getCount());
        // Only one non-empty stack remains in slots 9 to 35, and it holds 12 (7 + 5), while the
        // chest's dirt in slot 3 still counts 5.
        assertEquals(List.of(12), IntStream.range(9, 36).mapToObj(slot -> player.getInventory().getItem(slot))
                .filter(stack -> !stack.isEmpty()).map(ItemStack::getCount).toList());
        // Eight ticks pass before the second sort. With the cursor over chest slot 0, the sort
        // acts on the chest and moves the dirt from slot 3 to slot 0.
        host.tick(8);
        cursorOver(screen.getMenu().slots.get(0));
        host.key("sort_inventory");
        assertEquals(5, chest.getItem(0).getCount());

        // The panel's offsets are relative to the screen's left and top edges, so adding them
        // gives screen coordinates.
        SanctuaryContainerScreenGeometry panel = (SanctuaryContainerScreenGeometry) screen;
        AbstractContainerScreenAccessor position = (AbstractContainerScreenAccessor) screen;
        int left = position.sanctuary$getLeftPos() + panel.sanctuary$panelLeft();
        int top = position.sanctuary$getTopPos() + panel.sanctuary$panelTop();
        List<BlitRenderState> background = blits("minecraft:textures/gui/container/generic_54.png");
        assertFalse(background.isEmpty());
        // Every background blit must end above the panel's top, end left of its left edge, or
        // start at or past left + 176. Thus no part of the chest background overlaps the band
        // where the panel lies.
        assertTrue(background.stream().allMatch(blit -> blit.y1() <= top || blit.x1() <= left || blit.x0() >= left + 176),
                background::toString);
        host.key("escape");
        assertNull(host.screen());
    }

    @Test
    void afterAChestIsOpenedAndClosedClicksInTheInventoryScreenPutACapeInTheCapeSlot() {
        // A chest is opened and closed first, because the test checks that the cape clicks still
        // work after a container screen has been used.
        BlockPos pos = player.blockPosition().offset(2, 0, 3);
        overworld.setBlockAndUpdate(pos, Blocks.CHEST.defaultBlockState());
        host.use(pos, "minecraft:air", 1);
        assertInstanceOf(ContainerScreen.class, host.screen());
        host.key("escape");
        // The moon cape goes to inventory slot 9, the first main-row slot, and a tick carries it
        // to the client before the inventory opens.
        player.getInventory().setItem(9, new ItemStack(net.minecraft.core.registries.BuiltInRegistries.ITEM.getValue(
                fr.zalvilio.sanctuary26.sanctuary.SanctuaryMod.id("moon_cape"))));
        host.tick(1);
        host.key("inventory");
        List<Slot> slots = assertInstanceOf(InventoryScreen.class, host.screen()).getMenu().slots;
        // Attack acts as a left click on the slot under the cursor. The first click takes the cape
        // from slot 9 onto the cursor, and the second drops it into the cape slot.
        cursorOver(slots.stream().filter(slot -> slot.container instanceof Inventory && slot.getContainerSlot() == 9).findFirst().orElseThrow());
        host.key("attack");
        cursorOver(slots.stream().filter(fr.zalvilio.sanctuary26.sanctuary.gameplay.SanctuaryCapeSlot.class::isInstance).findFirst().orElseThrow());
        host.key("attack");
        host.key("escape");
        // After the screen closes, the server side reports the moon cape as the equipped cape.
        assertEquals("sanctuary:moon_cape", net.minecraft.core.registries.BuiltInRegistries.ITEM.getKey(
                fr.zalvilio.sanctuary26.sanctuary.gameplay.SanctuaryInventoryCapacity.equippedCape(player).getItem()).toString());
    }

    @Test
    void wheelZoomsTheHeldAtlasHudInsteadOfMovingTheHotbar() {
        // The HUD the wheel zooms needs the atlas unlock. Which zoom counts depends on the HUD
        // style: the overlay zoom for PROJECTION, the minimap zoom otherwise.
        SanctuaryProgressionService.setUnlock(player, SanctuaryUnlock.GLOBAL_ATLAS, true);
        Minecraft client = host.client();
        long window = client.getWindow().handle();
        float zoom = SanctuaryAtlasOptions.hudStyle() == SanctuaryAtlasOptions.HudStyle.PROJECTION
                ? SanctuaryAtlasOptions.overlayZoom() : SanctuaryAtlasOptions.minimapZoom();
        int selected = client.player.getInventory().getSelectedSlot();
        // Mouse button 5 held down is the preview state in which the wheel belongs to the atlas
        // HUD.
        MouseButtonInfo preview = new MouseButtonInfo(GLFW.GLFW_MOUSE_BUTTON_5, 0);
        client.mouseHandler.onButton(window, preview, GLFW.GLFW_PRESS);
        // One notch up while the button is held leaves the hotbar selection where it was and
        // changes the active style's zoom.
        client.mouseHandler.onScroll(window, 0.0, 1.0);
        assertEquals(selected, client.player.getInventory().getSelectedSlot());
        assertNotEquals(zoom, SanctuaryAtlasOptions.hudStyle() == SanctuaryAtlasOptions.HudStyle.PROJECTION
                ? SanctuaryAtlasOptions.overlayZoom() : SanctuaryAtlasOptions.minimapZoom());
        // After release, the same notch moves the hotbar one slot back, wrapping through floorMod,
        // so slot 0 goes to 8. A tick later the server player holds the same slot.
        client.mouseHandler.onButton(window, preview, GLFW.GLFW_RELEASE);
        client.mouseHandler.onScroll(window, 0.0, 1.0);
        assertEquals(Math.floorMod(selected - 1, 9), client.player.getInventory().getSelectedSlot());
        host.tick(1);
        assertEquals(Math.floorMod(selected - 1, 9), player.getInventory().getSelectedSlot());
    }

    @Test
    void mealAbsorptionIsDrawnAfterTheHealthWithTheMealHearts() {
        // Bread in the main hand and a food level of 10 let the player eat. Holding the right
        // button for 40 ticks finishes one bread.
        player.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.BREAD));
        player.getFoodData().setFoodLevel(10);
        MouseButtonInfo use = new MouseButtonInfo(GLFW.GLFW_MOUSE_BUTTON_RIGHT, 0);
        host.client().mouseHandler.onButton(host.client().getWindow().handle(), use, GLFW.GLFW_PRESS);
        host.tick(40);
        host.client().mouseHandler.onButton(host.client().getWindow().handle(), use, GLFW.GLFW_RELEASE);
        // One bread gives 4 meal health points, which is two hearts at 2 points each.
        assertEquals(4.0F, SanctuaryClientMealHearts.healthPoints());
        // Keeps every heart sprite of the last frame in draw order. From the first meal heart to
        // the end there must be exactly two meal_full sprites, and every sprite before those two
        // must be a vanilla heart, so the meal hearts come after the health.
        List<String> hearts = blits("").stream().map(blit -> blit.textureSetup().texture0().toString())
                .filter(sprite -> sprite.contains("hud/heart/")).toList();
        assertEquals(List.of("sanctuary:hud/heart/meal_full", "sanctuary:hud/heart/meal_full"),
                hearts.subList(hearts.indexOf("sanctuary:hud/heart/meal_full"), hearts.size()), hearts::toString);
        assertTrue(hearts.subList(0, hearts.size() - 2).stream().allMatch(sprite -> sprite.startsWith("minecraft:hud/heart/")));
    }

    @Test
    void inventoryRecipeBookButtonLeavesTheBookHidden() {
        host.key("inventory");
        InventoryScreen screen = assertInstanceOf(InventoryScreen.class, host.screen());
        // The left edge is read before the recipe book toggle. If it stays the same, the book did
        // not open and push the screen aside.
        int left = ((AbstractContainerScreenAccessor) screen).sanctuary$getLeftPos();
        host.click("gui.recipebook.toggleRecipes");
        assertEquals(left, ((AbstractContainerScreenAccessor) screen).sanctuary$getLeftPos());
        host.key("escape");
    }

    @Test
    void anOakLogClickedIntoTheInventoryGridGivesPlanksAndTakingThemUsesTheLog() {
        player.closeContainer(); // a menu that an earlier test opened may still be open on the server
        // One oak log goes in hotbar slot 0, and a tick syncs it to the client before the
        // inventory opens.
        player.getInventory().setItem(0, new ItemStack(Items.OAK_LOG));
        host.tick(1);
        host.key("inventory");
        List<Slot> slots = assertInstanceOf(InventoryScreen.class, host.screen()).getMenu().slots;
        // The log from the first hotbar slot into the grid, the result taken and put back in that hotbar slot.
        for (Slot slot : List.of(slots.get(36), slots.get(1), slots.get(0), slots.get(36))) {
            cursorOver(slot);
            host.key("attack");
        }
        // One log makes 4 planks, which are back in hotbar slot 0. The grid slot is empty because
        // taking the result used the log.
        assertEquals("4 minecraft:oak_planks", player.getInventory().getItem(0).toString());
        assertTrue(player.inventoryMenu.slots.get(1).getItem().isEmpty());
        host.key("escape");
    }
}
